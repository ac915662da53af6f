package com.valvodex.generic.format;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

// An element of a puzzle's XML that parses itself from the SAX events its owner hands on.
public class GenFormatObject extends DefaultHandler
{
	private boolean isParsing = false;

	public void startParse(Attributes atts) {
		isParsing = true;
	}

	public void endParse() {
		isParsing = false;
	}

	public boolean getIsParsing() {
		return isParsing;
	}
}
