/*
 * Acts as a SAX handler for one dot element, reading its id, colour, position, angle and radius
 * from attributes and keeping default values for any attribute that is absent. Two dots are
 * considered equal by id alone.
 */
package com.valvodex.dotapix.format;

import com.valvodex.generic.format.GenFormatObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DapFormatDot extends GenFormatObject {
	/**
	 * -1 marks a dot whose id attribute was never read; the boxed Integer lets isEqual compare ids
	 * with equals.
	 */
	private Integer dotId = -1;
	private int colorId = -1;
	private int x = 0;
	private int y = 0;
	private float angle;
	private float radius;

	// ///////////////////////////////////////////////////////////////////////////
	// //////////// Ovverrides
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public void startElement(String namespaceURI, String localName,	String qName, Attributes atts) throws SAXException 
	{
		super.startElement(namespaceURI, localName, qName, atts);

		// Matched case-insensitively, and other element names only reach super. A non-numeric
		// attribute value throws NumberFormatException out of the parse.
		if (qName.equalsIgnoreCase("dot")) {
			String stringValue;

			stringValue = atts.getValue("id");
			if (stringValue != null) {
				dotId = Integer.parseInt(stringValue);
			}

			stringValue = atts.getValue("color");
			if (stringValue != null) {
				colorId = Integer.parseInt(stringValue);
			}

			stringValue = atts.getValue("x");
			if (stringValue != null) {
				x = Integer.parseInt(stringValue);
			}

			stringValue = atts.getValue("y");
			if (stringValue != null) {
				y = Integer.parseInt(stringValue);
			}

			stringValue = atts.getValue("angle");
			if (stringValue != null) {
				angle = Float.parseFloat(stringValue);
			}

			stringValue = atts.getValue("radius");
			if (stringValue != null) {
				radius = Float.parseFloat(stringValue);
			}

		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// //////////// Interface
	// ///////////////////////////////////////////////////////////////////////////

	public boolean isEqual(DapFormatDot dot)
	{
		if(dot == null)
			return false;
		
		// Only the id is compared, not colour or position, so two dots that never read an id both
		// hold -1 and compare equal.
		return (dotId.equals(dot.dotId));
	}

	// ///////////////////////////////////////////////////////////////////////////
	// //////////// Gets/Sets
	// ///////////////////////////////////////////////////////////////////////////

	public Integer getDotId() {
		return this.dotId;
	}

	public int getColorId() {
		return this.colorId;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public float getAngle() {
		return this.angle;
	}

	public float getRadius() {
		return this.radius;
	}

	/**
	 * Moves the dot without touching its id, so equality with other dots is unchanged.
	 */
	public void setNewXY(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
