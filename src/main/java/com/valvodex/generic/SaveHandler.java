/*
 * Reads save-file state from SAX events. The first header element switches on capture of the time
 * and flags attributes, and a later data element arms a check for a following empty element. The
 * getters report these values, with defaults for missing attributes.
 */
package com.valvodex.generic;

import java.util.Objects;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// Class that parses the XML file that contains the save info
class SaveHandler extends DefaultHandler implements GenXmlParser.SaveData {
	
	/**
	 * searchHeader waits for the first header, saveData captures its children until data appears,
	 * and startData then waits for an empty element.
	 */
	private boolean searchHeader = true, saveData = false, startData = false;
	private String timeTotal = "0", solved = "";
	private boolean empty = false;
	private String lastSave = "";

	@Override
	public String getTimeTotal() {
		return timeTotal;
	}

	@Override
	public String getSolved() {
		return solved;
	}

	@Override
	public String getEmpty() {
		// An empty element seen after data gives "N"; otherwise the result is "Y".
		if (empty) {
			return "N";
		}
		return "Y";
	}

	@Override
	public String getLastSaveDate() {
		return lastSave;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// This check runs before the saveData block, so it can only match elements that come after
		// the data element.
		if (startData && qName.equalsIgnoreCase("empty")) {
			empty = true;
			startData = false;
		}
		if (saveData) {
			if (qName.equalsIgnoreCase("time")) {
				// A missing total becomes "0" and a missing lastSave becomes "".
				timeTotal = Objects.requireNonNullElse(attributes.getValue("total"), "0");
				lastSave = Objects.requireNonNullElse(attributes.getValue("lastSave"), "");
			} else if (qName.equalsIgnoreCase("flags")) {
				solved = Objects.requireNonNullElse(attributes.getValue("solved"), "false");
				}
			else if (qName.equalsIgnoreCase("data")) {
				startData = true;
				saveData = false;
			}
		}
		// The header test runs last, so the header element itself is never read as time or flags.
		if (searchHeader) {
			if (qName.equalsIgnoreCase("header")) {
				saveData = true;
				searchHeader = false;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// These three fields go back to their defaults at the start of each document; the search
		// flags and lastSave are left as they are.
		empty = false;
		timeTotal = "0";
		solved = "";
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		startData = false;
	}
	
}
