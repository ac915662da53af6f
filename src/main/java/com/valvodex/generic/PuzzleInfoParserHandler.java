/*
 * Reads puzzle metadata from a SAX event stream by walking a chain of state flags: first the
 * spzcaf:puzzle element, then its header, then the properties inside it. Attributes of code and
 * numeric elements are stored as they arrive, and the text of the text element named "name" is
 * gathered across characters calls. The getters expose the stored values once parsing has
 * finished.
 */
package com.valvodex.generic;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// Class that parses the XML file that contains the puzzle info
class PuzzleInfoParserHandler extends DefaultHandler implements GenXmlParser.PuzzleInfoData {
	
	/**
	 * The search flags start true and are never set back, so one instance reads only the first
	 * puzzle element and its first header; the in flags track which of these elements is currently
	 * open.
	 */
	private boolean searchPuzzle = true, searchHeader = true, inPuzzle = false, inHeader = false;
	private boolean inProperties = false, inPuzzleName = false;
	/**
	 * Fields that start as "" give "" from their getters when the property is absent; variant and
	 * model stay null until a code element is seen.
	 */
	private String puzzleVariant, puzzleDifficulty = "", puzzleName = "", puzzleModel;
	private String characters = "", puzzleWidth = "", puzzleHeight = "", puzzleDots = "";

	@Override
	public String getPuzzleSize() {
		// With width 10 and height 15 the result is "10x15"; in the isDotAPix mode only the dots
		// value is returned.
		if (GenericApplication.isDotAPix()) {
			return String.format("%s", getPuzzleDots());
		}
		return String.format("%sx%s", puzzleWidth, puzzleHeight);
	}
	
	@Override
	public String getPuzzleDifficulty() {
		return puzzleDifficulty;
	}
	
	@Override
	public String getPuzzleVariant() {
		return puzzleVariant;
	}
	
	@Override
	public String getPuzzleModel() {
		return puzzleModel;
	}
	
	@Override
	public String getPuzzleName() {
		return puzzleName;
	}
	
	@Override
	public String getPuzzleDots() {
		return puzzleDots;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Each level is entered only after its parent has been found, so a header outside the
		// puzzle element is ignored.
		if (searchPuzzle) {
			if (qName.equalsIgnoreCase("spzcaf:puzzle")) {
				searchPuzzle = false;
				inPuzzle = true;
			}
		} else if (inPuzzle) {
			if (searchHeader) {
				if (qName.equalsIgnoreCase("header")) {
					searchHeader = false;
					inHeader = true;
				}
			} else if (inHeader) {
				// A code element is read anywhere inside the header, whether or not properties is
				// open.
				if (qName.equalsIgnoreCase("code")) {
					puzzleVariant = attributes.getValue("variant");
					puzzleModel = attributes.getValue("model");
				}
				if (!inProperties) {
					if (qName.equalsIgnoreCase("properties")) {
						inProperties = true;
					}
				} else {
					// Each numeric name/value pair fills one field, so name="width" value="10"
					// sets puzzleWidth to "10"; other names are ignored.
					if (qName.equalsIgnoreCase("numeric")) {
						String name = attributes.getValue("name");
						String value = attributes.getValue("value");
						if (name.equalsIgnoreCase("width")) {
							puzzleWidth = value;
						}
						if (name.equalsIgnoreCase("height")) {
							puzzleHeight = value;
						}
						if (name.equalsIgnoreCase("difficulty")) {
							puzzleDifficulty = value;						
						}
						if (name.equalsIgnoreCase("dots")) {
							puzzleDots = value;							
						}
					}
					// Only a text element whose name attribute is "name" turns on text collection.
					if (qName.equalsIgnoreCase("text")) {
						if (attributes.getValue("name").equalsIgnoreCase("name")) {
							inPuzzleName = true;
						}
					}
				}
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (inPuzzle) {
			if (qName.equalsIgnoreCase("spzcaf:puzzle")) {
				inPuzzle = false;
			} else if (inHeader) {
				if (qName.equalsIgnoreCase("header")) {
					inHeader = false;
				} else if (inProperties) {
					if (qName.equalsIgnoreCase("properties")) {
						inProperties = false;
					} else if (inPuzzleName) {
						if (qName.equalsIgnoreCase("text")) {
							inPuzzleName = false;
							// The text is collected across calls because SAX may deliver it in
							// several chunks; the buffer is cleared afterwards for later use.
							puzzleName = characters;
							characters = "";
						}
					}
				}
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		String s = new String(ch, start, length);
		if (inPuzzleName) {
			characters += s;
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
