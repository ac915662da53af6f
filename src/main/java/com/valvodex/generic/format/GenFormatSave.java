/*
 * A SAX handler that keeps the play time total from time elements and the solved flag from flags
 * elements; a later element overwrites an earlier one.
 */
package com.valvodex.generic.format;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// A puzzle's save XML: the header's play time total and solved flag.
public class GenFormatSave extends DefaultHandler
{
	private int total = 0;
	private boolean solved = false;

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		if (qName.equalsIgnoreCase("time")) {
			String value = atts.getValue("total");
			// A time element without total keeps the previous value.
			if (value != null) {
				total = Integer.parseInt(value);
			}
		} else if (qName.equalsIgnoreCase("flags")) {
			// parseBoolean gives false for a missing attribute or for anything other than "true"
			// in any case.
			solved = Boolean.parseBoolean(atts.getValue("solved"));
		}
	}

	public int getTotal() {
		return total;
	}

	public boolean isSolved() {
		return solved;
	}
}
