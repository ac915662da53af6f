/*
 * A SAX handler that records width and height from numeric elements inside header, matching
 * element and attribute names in any case; both stay 0 when absent.
 */
package com.valvodex.generic.format;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// A puzzle's data XML: the header's width and height numerics.
public class GenFormatData extends DefaultHandler
{
	private boolean inHeader = false;
	private int width = 0;
	private int height = 0;

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		if (qName.equalsIgnoreCase("header")) {
			inHeader = true;
		} else if (inHeader && qName.equalsIgnoreCase("numeric")) {
			String name = atts.getValue("name");
			String value = atts.getValue("value");
			if ("width".equalsIgnoreCase(name)) {
				// Integer.parseInt throws NumberFormatException on a missing or non-numeric value,
				// which aborts the parse.
				width = Integer.parseInt(value);
			} else if ("height".equalsIgnoreCase(name)) {
				height = Integer.parseInt(value);
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		if (qName.equalsIgnoreCase("header")) {
			inHeader = false;
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
