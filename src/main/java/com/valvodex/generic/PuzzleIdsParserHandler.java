/*
 * SAX handler that moves through the XML with boolean flags: it finds the volume element and keeps
 * its nextUpdateDate attribute, then finds each spzcaf:puzzle. For each puzzle it reads family and
 * variant from the header's code element and the text of serialNumber, and joins them into one ID
 * when the puzzle closes. The getters are meant to be read after parsing finishes.
 */
package com.valvodex.generic;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// Class that parses the XML file that contains the puzzle IDs
class PuzzleIdsParserHandler extends DefaultHandler implements GenXmlParser.PuzzleIdsData {

	private boolean searchVolume = true, inCharPuzzleIdSerial = false, searchPuzzle = false, searchHeader = false, searchCode = false;
	private boolean searchSerialNumber = false, inPuzzle = false, inHeader = false;
	/**
	 * nextUpdateDate stays empty when the volume has no such attribute; the three ID parts stay
	 * null until set, and String.format would print them as "null".
	 */
	private String puzzleIdSerial, puzzleIdVariant, puzzleIdFamily, nextUpdateDate = "";
	private String characters = "";

	private final ArrayList<String> puzzleId = new ArrayList<>();

	@Override
	public ArrayList<String> getVolumePuzzleId() {
		// Returns the handler's own list, so later parsing keeps adding to what the caller holds.
		return puzzleId;
	}

	@Override
	public String nextUpdateDate() {
		return nextUpdateDate;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (inPuzzle) {
			if (inHeader) {
				// Names are compared whole and without regard to case, prefix included; only the
				// first code and serialNumber in a header count, since each flag is cleared on its
				// match.
				if (searchCode && qName.equalsIgnoreCase("code")) {
					puzzleIdFamily = attributes.getValue("family");
					puzzleIdVariant = attributes.getValue("variant");
					searchCode = false;
				}
				if (searchSerialNumber && qName.equalsIgnoreCase("serialNumber")) {
					inCharPuzzleIdSerial = true;
					searchSerialNumber = false;
				}
			} else if (searchHeader) {
				if (qName.equalsIgnoreCase("header")) {
					searchHeader = false;
					inHeader = true;
					searchCode = true;
					searchSerialNumber = true;
				}
			}
		} else if (searchPuzzle) {
			if (qName.equalsIgnoreCase("spzcaf:puzzle")) {
				searchPuzzle = false;
				searchHeader = true;
				inPuzzle = true;
			}
		} else if (searchVolume) {
			if (qName.equalsIgnoreCase("volume")) {
				String update = attributes.getValue("nextUpdateDate");
				if (update != null) {
					nextUpdateDate = update;
				}
				searchVolume = false;
				searchPuzzle = true;
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// The text gathered since serialNumber opened is taken at the next closing tag, normally
		// serialNumber's own.
		if (inCharPuzzleIdSerial) {
			puzzleIdSerial = characters;
			inCharPuzzleIdSerial = false;
			characters = "";
		}
		if (inPuzzle) {
			if (qName.equalsIgnoreCase("spzcaf:puzzle")) {
				// For example, family "A", variant "B" and serial "12" give "AB12".
				String fullId = String.format("%s%s%s", puzzleIdFamily, puzzleIdVariant, puzzleIdSerial);
				puzzleId.add(fullId);
				// searchPuzzle is checked before searchVolume, so further puzzles in the same
				// volume are still picked up.
				searchVolume = true;
				searchPuzzle = true;
				inPuzzle = false;
				inHeader = false;
			}
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (inCharPuzzleIdSerial) {
			String s = new String(ch, start, length);
			// A chunk holding a newline, carriage return or tab is dropped whole; text split over
			// several calls is joined.
			if (!s.contains("\n") && !s.contains("\r") && !s.contains("\t")) {
				characters += s;
			}
		}
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
}
