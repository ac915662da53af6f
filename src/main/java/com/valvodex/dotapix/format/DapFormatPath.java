/*
 * Holds one path's dots, each a DapFormatDot built between a dot start tag and its end tag and
 * appended in document order, plus the totalPoints value read from the enclosing path tag, which
 * DapFormatData also forwards here.
 */
package com.valvodex.dotapix.format;

import com.valvodex.generic.format.GenFormatObject;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DapFormatPath extends GenFormatObject {
	private DapFormatDot dot;
	private ArrayList<DapFormatDot> dots;
	/**
	 * Stays 0 when the path tag has no totalPoints attribute; a non-numeric value makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private int totalPoints = 0;

	// ///////////////////////////////////////////////////////////////////////////
	// //////////// Ovverrides
	// ///////////////////////////////////////////////////////////////////////////

	public DapFormatPath() {
		dots = new ArrayList<DapFormatDot>();
	}

	@Override
	public void startElement(String namespaceURI, String localName,	String qName, Attributes atts) throws SAXException 
	{
		super.startElement(namespaceURI, localName, qName, atts);

		if (qName.equalsIgnoreCase("path"))
		{
			String stringValue = atts.getValue("totalPoints");
			if (stringValue != null)
			{
				this.totalPoints = Integer.parseInt(stringValue);
			}
		}
		else if (qName.equalsIgnoreCase("dot"))
		{
			// dot is reset to null after every completed dot, so in practice each dot element gets
			// a new object.
			if (dot == null)
			{
				dot = new DapFormatDot();
			}
			dot.startParse(atts);
			dot.startElement(namespaceURI, localName, qName, atts);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException 
	{
		super.endElement(namespaceURI, localName, qName);

		if (qName.equalsIgnoreCase("dot"))
		{
			if (dot != null)
			{
				dot.endElement(namespaceURI, localName, qName);
				dot.endParse();
				// Dots are stored in the order their end tags arrive, which keeps document order.
				dots.add(dot);
				dot = null;
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
		// Text reaches a dot only while one is open, that is, between its start and end tags.
		if (dot != null)
		{
			dot.characters(ch, start, length);
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// //////////// Gets/Sets
	// ///////////////////////////////////////////////////////////////////////////

	public ArrayList<DapFormatDot> getDots() {
		return dots;
	}
	
	public int getTotalPoints() {
        return totalPoints;
    }
}
