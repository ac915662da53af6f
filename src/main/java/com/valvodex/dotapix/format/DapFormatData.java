/*
 * Builds the drawing data from a SAX parse: each path element is handed to a DapFormatPath that is
 * finished and appended to the path list when its end tag arrives, and palette elements feed a
 * GenFormatPalette whose colors getPalette returns afterwards. startDocument must run before any
 * element, because it creates both the list and the palette that the handlers write into.
 */
package com.valvodex.dotapix.format;

import com.valvodex.generic.format.GenFormatData;
import com.valvodex.generic.format.GenFormatPalette;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DapFormatData extends GenFormatData
{
	/**
	 * Path being read: non-null from a path start tag until its end tag, then reset to null so the
	 * next path element gets a new object.
	 */
	private DapFormatPath path = null;
	private ArrayList<DapFormatPath> paths;
	private GenFormatPalette palette;

	// ///////////////////////////////////////////////////////////////////////////
	// //////////// Ovverrides
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		paths = new ArrayList<DapFormatPath>();
        palette = new GenFormatPalette();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		super.startElement(namespaceURI, localName, qName, atts);

		// The path start tag is also forwarded to the path itself, so the path can read the
		// attributes on that tag.
		if (qName.equalsIgnoreCase("path"))
		{
			if (path == null) {
				path = new DapFormatPath();
			}
			path.startParse(atts);
			path.startElement(namespaceURI, localName, qName, atts);
		}
        else
        {
            // While a path is open, every nested element goes to it and the palette is not
            // checked.
            if (path != null && path.getIsParsing()) {
                path.startElement(namespaceURI, localName, qName, atts);
            }
            else
            {
                if (qName.equalsIgnoreCase("palette")) {
                    palette.startParse(atts);
                } else if (palette.getIsParsing()) {
                    palette.startElement(namespaceURI, localName, qName, atts);
                }
            }
        }
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		super.endElement(namespaceURI, localName, qName);

		if (qName.equalsIgnoreCase("path"))
		{
			if (path != null)
			{
				path.endElement(namespaceURI, localName, qName);
				// The path is added to the list only after endParse, so the list holds finished
				// paths.
				path.endParse();
				paths.add(path);
				path = null;
			}
		}
		else
        {
            if (path != null && path.getIsParsing()) {
                path.endElement(namespaceURI, localName, qName);
            }
            else
            {
                if (qName.equalsIgnoreCase("palette")) {
                    palette.endParse();
                }
                else if (palette.getIsParsing()) {
                    palette.endElement(namespaceURI, localName, qName);
                }
            }
        }
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
		// Text is passed only to an open path; palette elements never receive character data here.
		if (path != null) {
            path.characters(ch, start, length);
        }
	}

	// ///////////////////////////////////////////////////////////////////////////
	// //////////// Gets/Sets
	// ///////////////////////////////////////////////////////////////////////////

	public ArrayList<DapFormatPath> getPaths() {
		return this.paths;
    }
    
    /**
     * Returns the colors of the palette built during the parse, so it is only meaningful after
     * startDocument.
     */
    public ArrayList<Integer> getPalette() {
        return palette.getColors();
	}
}
