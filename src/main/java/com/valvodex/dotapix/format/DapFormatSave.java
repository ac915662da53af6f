/*
 * Reads saved progress as a list of paths, each a list of integer dot ids taken from the text
 * inside a path element. While parsePath is set, text from characters calls is gathered in a
 * builder; when the path closes it is split on spaces and parsed. startDocument must run first to
 * create the list.
 */
package com.valvodex.dotapix.format;

import com.valvodex.generic.format.GenFormatSave;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DapFormatSave extends GenFormatSave
{
	private ArrayList<ArrayList<Integer>> paths;
	private boolean parsePath = false;
	/**
	 * Collects one path's text; SAX may deliver it in several chunks, so parsing waits for the end
	 * tag.
	 */
	private StringBuilder pathBuilder;

	// ///////////////////////////////////////////////////////////////////////////
	// //////////// Ovverrides
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		paths = new ArrayList<ArrayList<Integer>>();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		super.startElement(namespaceURI, localName, qName, atts);

		if (qName.equalsIgnoreCase("path"))
		{
            parsePath = true;
			pathBuilder = new StringBuilder();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
        super.endElement(namespaceURI, localName, qName);

		if (qName.equalsIgnoreCase("path"))
		{
			parsePath = false;

			// For text '\n\t\t3\n\t\t7\n\t' the cleanup gives ' 3 7 ', and split with limit 0
			// drops trailing empties, yielding '', '3', '7'; the length check skips the leading
			// empty string, giving [3, 7].
			String[] parsedDots = pathBuilder.toString().split(" ", 0);

            ArrayList<Integer> pathDots = new ArrayList<Integer>();
			for (String strDotId : parsedDots)
			{
				if(strDotId.length() > 0)
					pathDots.add(Integer.parseInt(strDotId));
			}
			paths.add(pathDots);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
        super.characters(ch, start, length);

		if (parsePath)
		{
            // strip '>' and tabs, newlines become dot id separators
			String charString = new String(ch, start, length);
			charString = charString.replaceAll(">", "");
			charString = charString.replaceAll("\\n[\\t]*", " ");
			// Removes tabs that follow no newline, such as those at the start of a later chunk.
			charString = charString.replaceAll("[\\t]+", "");
			
            pathBuilder.append(charString);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// //////////// Gets/Sets
	// ///////////////////////////////////////////////////////////////////////////

	public ArrayList<ArrayList<Integer>> getPaths()
	{
		return paths;
	}
}
