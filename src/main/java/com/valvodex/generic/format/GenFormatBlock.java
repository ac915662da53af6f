package com.valvodex.generic.format;

import java.util.ArrayList;

// A block of cells of a puzzle's data, as the games with blocks define it.
public abstract class GenFormatBlock extends GenFormatObject
{
	public abstract String getType();

	public abstract ArrayList<Integer> getCells();
}
