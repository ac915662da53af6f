/*
 * Collects the colours as they are parsed; each color element adds its rgb attribute read as hex.
 */
package com.valvodex.generic.format;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

// A puzzle's palette: <palette><color rgb="RRGGBB"/>...</palette>, the colours in the order given.
public class GenFormatPalette extends GenFormatObject
{
	private final ArrayList<Integer> colors = new ArrayList<Integer>();

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		if (qName.equalsIgnoreCase("color")) {
			// The result has no alpha, so "FF8000" gives 0xFF8000; a missing rgb throws.
			colors.add(Integer.parseInt(atts.getValue("rgb"), 16));
		}
	}

	public ArrayList<Integer> getColors() {
		return colors;
	}
}
