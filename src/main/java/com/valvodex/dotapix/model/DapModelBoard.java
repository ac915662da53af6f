/*
 * Builds the drawn lines from a save: for each data path it joins consecutive saved dot ids into
 * lines, each coloured by its first dot. It also totals the dots of all paths, and marks the board
 * solved only when each path's dots all appear in that path's saved list.
 */
package com.valvodex.dotapix.model;

import com.valvodex.dotapix.format.DapFormatData;
import com.valvodex.dotapix.format.DapFormatDot;
import com.valvodex.dotapix.format.DapFormatPath;
import com.valvodex.dotapix.format.DapFormatSave;
import com.valvodex.generic.model.GenModelBoard;

import java.util.ArrayList;

// A Dot-a-Pix board: the data's paths of dots and the lines joined so far, saved path i joining
// the dots of data path i.
public class DapModelBoard extends GenModelBoard<Integer>
{
	/**
	 * One drawn segment between two dots' coordinates; its colour comes from the first dot only.
	 */
	public static class DapModelLine
	{
		private final int x1, y1, x2, y2;
		private final int colorId;

		DapModelLine(DapFormatDot dot1, DapFormatDot dot2) {
			x1 = dot1.getX();
			y1 = dot1.getY();
			x2 = dot2.getX();
			y2 = dot2.getY();
			colorId = dot1.getColorId();
		}

		public int getX1() { return x1; }
		public int getY1() { return y1; }
		public int getX2() { return x2; }
		public int getY2() { return y2; }
		public int getColorId() { return colorId; }
	}

	private final ArrayList<DapModelLine> lines = new ArrayList<DapModelLine>();
	private int sourceDotsCount = 0;
	private boolean solved = false;

	public void init(DapFormatData data, DapFormatSave save)
	{
		super.init(data, save);

		ArrayList<DapFormatPath> dataPaths = data.getPaths();
		ArrayList<ArrayList<Integer>> savedPaths = save.getPaths();
		// Starts true only when there is at least one path, so a board with no paths never counts
		// as solved; each path below can only clear it.
		solved = !dataPaths.isEmpty();
		for (int i = 0; i < dataPaths.size(); i++)
		{
			ArrayList<DapFormatDot> dots = dataPaths.get(i).getDots();
			sourceDotsCount += dots.size();

			// A data path with no saved counterpart gets an empty list, so it gets no lines and
			// counts as unsolved unless it has no dots.
			ArrayList<Integer> savedPath = i < savedPaths.size() ? savedPaths.get(i) : new ArrayList<Integer>();
			for (int j = 1; j < savedPath.size(); j++)
			{
				DapFormatDot dot1 = findDot(dots, savedPath.get(j - 1));
				DapFormatDot dot2 = findDot(dots, savedPath.get(j));
				// Ids that match no dot of this path drop the lines on both sides of them; e.g.
				// saved ids 1, 9, 2 with no dot 9 yield no line at all.
				if (dot1 != null && dot2 != null) {
					lines.add(new DapModelLine(dot1, dot2));
				}
			}

			for (DapFormatDot dot : dots) {
				// Only membership counts, not order: saved ids 3, 1, 2 solve a path of dots 1, 2,
				// 3.
				solved &= savedPath.contains(dot.getDotId());
			}
		}
	}

	/**
	 * Linear search comparing ids with equals, so Integer values compare by value; the first match
	 * wins and null means not found.
	 */
	private static DapFormatDot findDot(ArrayList<DapFormatDot> dots, Integer dotId)
	{
		for (DapFormatDot dot : dots) {
			if (dot.getDotId().equals(dotId)) {
				return dot;
			}
		}
		return null;
	}

	public ArrayList<DapModelLine> getLines() {
		return lines;
	}

	public int getSourceDotsCount() {
		return sourceDotsCount;
	}

	@Override
	public boolean getIsSolved() {
		return solved;
	}
}
