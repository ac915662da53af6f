/*
 * Rebuilds each spzcaf:puzzle element of a volume XML stream as its own standalone XML document,
 * as a SAX handler. Boolean flags act as a state machine: it waits for volume, then item, then
 * spzcaf:puzzle, and inside the puzzle it reads header code, serialNumber and properties. Matching
 * tags, attributes and text are appended to a shared buffer while addFlag is set. When the puzzle
 * closes, the buffer and the collected header values go to GenVolumesManager, either as a normal
 * puzzle or, for a weekly-bonus catalog, with a publish window. Puzzle ids and masks are collected
 * in index-aligned lists for callers.
 */
package com.valvodex.generic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.google.common.xml.XmlEscapers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class VolumeParserHandler extends DefaultHandler implements GenXmlParser.VolumeData {
	private boolean addCharFlag;
	private boolean addFlag;
	private boolean addBracketFlag;
	private boolean inCharPuzzleIdSerial;
	private boolean afterStart;
	private String puzzleIdFamily;
	private String puzzleIdVariant;
	private String puzzleIdSerial;
	private String puzzleModel;
	private String puzzleWidth;
	private String puzzleHeight;
	private String puzzleName;
	private String puzzleDifficulty;
	private String publishStopDate;
	private String publishStartDate;
	private String puzzleDots;
	/**
	 * The search flags name the element the parser is waiting for next, and the in flags mark the
	 * section it is inside. Each start tag moves them forward.
	 */
	private boolean searchVolume;
	private boolean searchItem;
	private boolean searchPuzzle;
	private boolean searchHeader;
	private boolean searchData;
	private boolean searchCode;
	private boolean searchSerialNumber;
	private boolean searchProperties;
	private boolean inPuzzle;
	private boolean inHeader;
	private boolean inData;
	private boolean inCharPuzzleName;
	private boolean inProperties;
	/**
	 * Entry i of puzzleIdsNew and entry i of masks always belong to the same puzzle, because
	 * saveXMLFile adds to both together.
	 */
	private final ArrayList<String> puzzleIdsNew = new ArrayList<>();
	private final ArrayList<Integer> masks = new ArrayList<>();
	/**
	 * Holds the XML being rebuilt for the current puzzle. It is cleared after each save.
	 */
	private final StringBuilder puzzleString = new StringBuilder();
	private int mask;
	private boolean tempPrint;
	private final String cafNamespace = " xmlns:spzcaf=\"valvodex.com/xsd/puzzle/caf\"";
	/**
	 * Collects text across several characters() calls until the enclosing element ends.
	 */
	private String characters = "";
	private String nextUpdateDate = "";
	private boolean isWeeklyBonus = false;

	/**
	 * Starts in the volume search state with mask 1, which is kept until an item element sets it
	 * to 2 or 3.
	 */
	VolumeParserHandler() {
		super();
		tempPrint = false;
		puzzleWidth = "";
		puzzleHeight = "";
		puzzleName = "";
		puzzleDifficulty = "";
		puzzleDots = "";
		publishStartDate = "";
		publishStopDate = "";

		searchVolume = true;
		searchItem = false;
		searchPuzzle = false;
		searchHeader = false;
		searchData = false;
		searchCode = false;
		searchSerialNumber = false;
		searchProperties = false;
		inPuzzle = false;
		inHeader = false;
		inData = false;
		inProperties = false;
		inCharPuzzleName = false;
		addCharFlag = false;
		addFlag = false;
		addBracketFlag = false;
		inCharPuzzleIdSerial = false;
		afterStart = false;
		mask = 1;
	}

	@Override
	public String getNextUpdateDate() {
		return nextUpdateDate;
	}

	@Override
	public ArrayList<String> getPuzzleIds() {
		return puzzleIdsNew;
	}

	@Override
	public ArrayList<Integer> getPuzzleMasks() {
		return masks;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		final StringBuilder sb = new StringBuilder();
		// A start tag is written without its closing '>', since the next event decides how it
		// ends. If a child element follows, the '>' is written here.
		if (addFlag && afterStart)
			sb.append(">\n");
		sb.append("<").append(qName);
		final int len = attributes.getLength();
		for (int i = 0; i < len; i++) {
			sb.append(" ").append(attributes.getLocalName(i));
			// Only attribute values are escaped, and names are written as local names.
			sb.append("=\"").append(XmlEscapers.xmlAttributeEscaper().escape(attributes.getValue(i))).append("\"");
		}
		afterStart = true;

		// Only the first matching state branch runs, so tags outside the current state are copied
		// (if capturing) but otherwise ignored.
		if (inPuzzle) {
			if (searchHeader && qName.equalsIgnoreCase("header")) {
				searchHeader = false;
				inHeader = true;
				inData = false;
				searchCode = true;
				searchSerialNumber = true;
				searchProperties = true;
			}
			if (searchData && qName.equalsIgnoreCase("data")) {
				searchData = false;
				inData = true;
				inHeader = false;
			}
			if (inHeader) {
				if (inProperties) {
					if (qName.equalsIgnoreCase("numeric")) {
						final String attrName = attributes.getValue("name");
						final String attrValue = attributes.getValue("value");
						if (attrName.equalsIgnoreCase("difficulty"))
							puzzleDifficulty = attrValue;
						else if (attrName.equalsIgnoreCase("width"))
							puzzleWidth = attrValue;
						else if (attrName.equalsIgnoreCase("height"))
							puzzleHeight = attrValue;
						else if (attrName.equalsIgnoreCase("dots"))
							puzzleDots = attrValue;
					}
					// Marks that the text of this element is the puzzle name, which endElement
					// picks up.
					if (qName.equalsIgnoreCase("text") && attributes.getValue("name").equalsIgnoreCase("name"))
						inCharPuzzleName = true;
				} else {
					if (searchCode && qName.equalsIgnoreCase("code")) {
						puzzleIdFamily = attributes.getValue("family");
						puzzleIdVariant = attributes.getValue("variant");
						puzzleModel = attributes.getValue("model");
						searchCode = false;
					}
					if (searchSerialNumber && qName.equalsIgnoreCase("serialNumber")) {
						inCharPuzzleIdSerial = true;
						searchSerialNumber = false;
					}
					if (searchProperties && qName.equalsIgnoreCase("properties")) {
						inProperties = true;
						searchProperties = false;
					}
				}
			}
		} else if (searchPuzzle) {
			if (qName.equalsIgnoreCase("spzcaf:puzzle")) {
				searchPuzzle = false;
				searchHeader = true;
				searchData = true;
				inPuzzle = true;
				// The XML declaration goes into the buffer before sb, because sb is only appended
				// at the end of this method.
				startXMLFile();
				addFlag = true;
				sb.append(cafNamespace);
				afterStart = true;
			}
		} else if (searchItem) {
			// A catalog seen while waiting for an item decides whether following puzzles are
			// weekly bonus ones. Example: productId "x.WeeklyBonus" gives true after lower-casing.
			if (qName.equalsIgnoreCase("catalog")) {
				final String productId = attributes.getValue("productId");
				//noinspection SimplifiableIfStatement
				if (productId != null && productId.toLowerCase(Locale.ROOT).endsWith(".weeklybonus"))
					isWeeklyBonus = true;
				else
					isWeeklyBonus = false;
			} else if (qName.equalsIgnoreCase("item")) {
				// parseBoolean returns false for a missing attribute, so only iPadOnly="true"
				// gives mask 2 and anything else gives 3.
				mask = Boolean.parseBoolean(attributes.getValue("iPadOnly")) ? 2 : 3;
				searchItem = false;
				searchPuzzle = true;
				// The publish dates are read only when the item has more than one attribute.
				// Otherwise the values already held are kept.
				if (len > 1) {
					publishStartDate = attributes.getValue("publishStartDate");
					publishStopDate = attributes.getValue("publishStopDate");
				}
			}
		} else if (searchVolume) {
			if (qName.equalsIgnoreCase("volume")) {
				// get the volume's nextUpdateDate attribute and save it
				final String nextUpdate = attributes.getValue("nextUpdateDate");
				if (nextUpdate != null)
					nextUpdateDate = nextUpdate;
				searchVolume = false;
				searchItem = true;
			}
		}
		if (addFlag) {
			addStringToFile(sb.toString());
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// Pending text is flushed at element end. Serial and name are captured before escaping, so
		// the stored values stay unescaped while the XML copy is escaped.
		if (addCharFlag) {
			if (inCharPuzzleIdSerial) {
				puzzleIdSerial = characters;
				inCharPuzzleIdSerial = false;
			} else if (inCharPuzzleName) {
				puzzleName = characters;
				inCharPuzzleName = false;
			}
			characters = XmlEscapers.xmlContentEscaper().escape(characters);
			// Text that directly follows a still-open start tag must first close that tag with
			// '>'.
			if (addBracketFlag) {
				characters = ">" + characters;
				addBracketFlag = false;
			}
			addStringToFile(characters);
			characters = "";
			addCharFlag = false;
		}
		if (addFlag) {
			// If nothing was written since this element's start tag, it is closed as "/>".
			// Otherwise a full closing tag is written.
			addStringToFile(afterStart ? "/>" : "</"+qName+">");
		}
		afterStart = false;
		if (inProperties && qName.equalsIgnoreCase("properties"))
			inProperties = false;

		// The closing puzzle tag has already been appended above, so the saved document is
		// complete. Parsing then returns to waiting for the next item.
		if (addFlag && qName.equalsIgnoreCase("spzcaf:puzzle")) {
			saveXMLFile(String.format("%s%s%s", puzzleIdFamily, puzzleIdVariant, puzzleIdSerial));
			addFlag = false;
			searchItem = true;
			inPuzzle = false;
			tempPrint = false;
		}
	}

	public void characters(char ch[], int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (!addFlag)
			return;
		final String cha = new String(ch, start, length);
		// Any chunk holding a newline, carriage return or tab is dropped whole, which removes
		// indentation whitespace between tags.
		if (cha.contains("\n") || cha.contains("\r") || cha.contains("\t"))
			return;
		if (afterStart)
			addBracketFlag = true;
		afterStart = false;
		characters += cha;
		addCharFlag = true;
	}

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	/**
	 * tempPrint is false by default and is reset after each puzzle, so logging is off unless it is
	 * set elsewhere.
	 */
	public void addStringToFile(String string) {
		puzzleString.append(string);
		if (tempPrint)
			Log.d(string);
	}

	public void startXMLFile() {
		addStringToFile("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
	}

	/**
	 * The id is family, variant and serial joined with no separator. Example: "A", "B", "12" gives
	 * "AB12".
	 */
	private void saveXMLFile(String puzzleId) {
		puzzleIdsNew.add(puzzleId);
		masks.add(mask);

		final String xml = puzzleString.toString();
		final GenPuzzleInfo puzzleInfo = new GenPuzzleInfo();
		puzzleInfo.puzzleId = puzzleId;
		// Example: width 10 and height 15 give "10x15".
		puzzleInfo.puzzleSize = String.format("%sx%s", puzzleWidth, puzzleHeight);
		puzzleInfo.mask = mask;
		puzzleInfo.puzzleIdVariant = puzzleIdVariant;
		puzzleInfo.puzzleModel = puzzleModel;
		puzzleInfo.puzzleName = puzzleName;
		puzzleInfo.puzzleDifficulty = puzzleDifficulty;
		puzzleInfo.puzzleDots = puzzleDots;

		// In DotAPix mode the size is replaced by the dots value.
		if (GenericApplication.isDotAPix()) {
			puzzleInfo.puzzleSize = String.format("%s", puzzleDots);
		}

		if (!isWeeklyBonus)
			GenVolumesManager.getSharedManager().newPuzzle(xml, puzzleInfo);
		else {
			final java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date vBegin = new Date();
			// If the start date fails to parse, the stop date is not tried, so the window is now
			// to the largest Date. If only the stop date fails, the parsed start is kept with the
			// largest Date as end.
			Date vEnd = new Date(Long.MAX_VALUE);
			try {
				vBegin = sdf.parse(publishStartDate);
				vEnd = sdf.parse(publishStopDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			GenVolumesManager.getSharedManager().newBonusPuzzle(xml, puzzleInfo, vBegin, vEnd);

			// Clearing the dates keeps a later item that has no date attributes from reusing
			// these.
			publishStartDate = "";
			publishStopDate = "";
		}
		// Resetting the length reuses the buffer for the next puzzle.
		puzzleString.setLength(0);
	}
}
