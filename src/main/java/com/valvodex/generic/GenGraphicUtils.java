/*
 * Provides static drawing helpers: colour blending toward white, gray lightening, a thumbnail size
 * derived from the display, and conversion of grid cells or paths into polygon vertex lists. The
 * two outline methods share one scheme: each cell toggles its four unit walls in maps keyed by
 * grid line, so walls shared by two cells cancel out, and the remaining walls are walked corner to
 * corner into one point list per outline. Grid coordinates become points as origin plus index
 * times gridSize. polygonStripFromPath turns an axis-aligned polyline into pairs of side points
 * for a strip of the given width.
 */
package com.valvodex.generic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.valvodex.generic.model.GenModelPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class GenGraphicUtils {

    /**
     * Resolves a colour resource through the given Context, so any theme-dependent colour follows
     * that Context.
     */
    public static int colorRes(Context ctx, int colorRes) {
        return ContextCompat.getColor(ctx, colorRes);
    }

    /**
     * Blends each RGB channel toward white by 1 - opacity and leaves alpha as it is. For example,
     * red 200 at opacity 0.5 gives 255 * (200/255 * 0.5 + 0.5) = 227.5, which truncates to 227.
     */
    public static int opacityColor(int color, float opacity) {
        // Clamps opacity to [0, 1], so the blend weights never leave that range and the channels
        // stay within 0..255.
        opacity = Math.min(Math.max(0, opacity), 1);

        float fR = ((float) Color.red(color)) / 255f;
        float fG = ((float) Color.green(color)) / 255f;
        float fB = ((float) Color.blue(color)) / 255f;
        float fA = ((float) Color.alpha(color)) / 255f;

        int r = (int) (255 * (fR * opacity + (1.0f - opacity)));
        int g = (int) (255 * (fG * opacity + (1.0f - opacity)));
        int b = (int) (255 * (fB * opacity + (1.0f - opacity)));
        // Alpha is only rescaled, not blended, so a translucent input stays just as translucent.
        int a = (int) (255 * fA);

        return Color.argb(a, r, g, b);
    }

    /**
     * Uses the application's Resources with a null theme, so it needs no Context and never picks
     * up a themed colour.
     */
    public static int opacityColorRes(int colorRes, float opacity) {
        Resources res = GenericApplication.getAppResources();
        return opacityColor(ResourcesCompat.getColor(res, colorRes, null), opacity);
    }

    /**
     * Treats the input as gray and reads only its red channel. It moves that level a fraction
     * scale of the way toward maxValue. For example, red 100 with scale 0.5 and maxValue 200 gives
     * 100 + 0.5 * 100 = 150, returned as rgb(150, 150, 150).
     */
    public static int makeGrayColorLighter(int color, float scale, int maxValue) {
        // Capping at maxValue first keeps maxValue - c from going negative, so the input can only
        // get lighter.
        int c = Math.min(Color.red(color), maxValue);
        int n = (int) (c + scale * (maxValue - c));
        return Color.rgb(n, n, n);
    }

    public static int makeGrayColorLighterBySteps(int color, int stepCount, float scalePerStep, int maxValue) {
        // The step product is truncated to an int before it is added, then capped. For example,
        // red 100 with 3 steps of 10 gives 130, while with maxValue 120 it gives 120.
        int newLighter = Math.min(Color.red(color) + (int) (stepCount * scalePerStep), maxValue);
        return Color.rgb(newLighter, newLighter, newLighter);
    }

    /**
     * Returns a size in dp, not pixels. On large screens only a part of the display width is
     * shared among the thumbnails.
     */
    public static int getPuzzleLargeThumbnailSize() {
        DisplayMetrics dm = GenAppUtils.getDisplayMetrics();
        float density = dm.density;
        int width = dm.widthPixels;

        // The compound assignment multiplies in float and then narrows the result back to int
        // pixels.
        if (GenAppUtils.isLargeScreen())
            width *= GenAppUtils.isPortrait() ? .5f : .58f;

        float thumbCount = GenAppUtils.isPortrait() ? 3 : 5;
        // For example, a portrait non-large screen 1080 px wide at density 3: 1080 - (120 + 2 *
        // 12) = 936; 936 / 3 = 312; 312 - 39 = 273; 273 / 3 = 91 dp.
        float thumbMargin = 4 * density;
        // Width left per thumbnail after outer padding and gaps between thumbnails, in dp
        return (int) ((((width - (40f * density + (thumbCount - 1) * thumbMargin)) / thumbCount) - (13f * density)) / density);
    }

    /**
     * Direction of one unit step along a grid line while an outline is walked. DOWN increases the
     * row and RIGHT increases the column.
     */
    public enum GenGraphicsDirection {
        UP,
        RIGHT,
        DOWN,
        LEFT
    }

    /**
     * Returns one closed point list per outline of the given cells. Each list holds every corner
     * once and ends at the outline's top-left corner. A single cell at (0,0) yields (0,1), (1,1),
     * (1,0), (0,0), each scaled by gridSize and offset by origin. An empty set returns an empty
     * list.
     */
    public static ArrayList<ArrayList<PointF>> getPolygonsOutline(Set<GenModelPosition> positions, float gridSize, PointF origin) {
        ArrayList<ArrayList<PointF>> retPolys = new ArrayList<>();

        // The following 2 variables store a set of edges (cell walls) for easy lookup
        // row --> set<pointXPosition> all horizontal edges of cells ABOVE the row (same row for the bottom border lines)
        HashMap<Integer, Set<Integer>> rows = new HashMap<Integer, Set<Integer>>();
        // col --> set<pointYPosition> all vertical edges of cells to the RIGHT of the col (same col for the left border lines)
        HashMap<Integer, Set<Integer>> cols = new HashMap<Integer, Set<Integer>>();

        // Let's transerve the cells and remove edges when they overlap 2x, because that means they're NOT on the border
        // (because two adjacent cells both want that wall, that means it is IN-BETWEEN the cells, so we remove it)
        for (GenModelPosition p : positions) {
            // Cell (row, col) spans grid lines row..row+1 and col..col+1. Its walls are keyed by
            // their line and by the index of their start.
            int col1 = p.getCol();
            int row1 = p.getRow();
            int col2 = p.getCol() + 1;
            int row2 = p.getRow() + 1;

            // Top wall. Toggling instead of adding lets a second cell sharing this wall remove it
            // again, so only outline walls survive. Toggling can leave an empty set in the map.
            Set<Integer> rowSet = rows.computeIfAbsent(row1, k -> new HashSet<>());
            if (rowSet.contains(col1)) {
                rowSet.remove(col1);
            } else {
                rowSet.add(col1);
            }

            rowSet = rows.computeIfAbsent(row2, k -> new HashSet<>());
            if (rowSet.contains(col1)) {
                rowSet.remove(col1);
            } else {
                rowSet.add(col1);
            }

            // The left and right walls go into cols, keyed by column line and holding the starting
            // row of each unit segment.
            Set<Integer> colSet = cols.computeIfAbsent(col1, k -> new HashSet<>());
            if (colSet.contains(row1)) {
                colSet.remove(row1);
            } else {
                colSet.add(row1);
            }

            colSet = cols.computeIfAbsent(col2, k -> new HashSet<>());
            if (colSet.contains(row1)) {
                colSet.remove(row1);
            } else {
                colSet.add(row1);
            }
        }

        // While we have any edges left, we continue building polygon outlines
        while (rows.size() > 1 && cols.size() > 1) {
            // A closed outline uses at least two horizontal and two vertical line keys, which is
            // what the loop condition tests.
            ArrayList<PointF> points = new ArrayList<PointF>(rows.size());

            // Let's find the top-most and left-most edge to start traversing from (it's on the perimiter for sure)
            int row = Integer.MAX_VALUE;
            // The smallest row key is the top edge of the topmost cells. No cell lies above it to
            // cancel those walls, so its set is not empty.
            for (int r : rows.keySet()) {
                if (r < row) {
                    row = r;
                }
            }

            int col = Integer.MAX_VALUE;
            // The leftmost wall on the top line is the outline's top-left corner, and the walk
            // both starts and ends there.
            Set<Integer> colSet = rows.get(row);
            if (colSet != null) {
                for (int c : colSet) {
                    if (c < col) {
                        col = c;
                    }
                }
            }

            // The first step from the top-left corner goes down the left wall, so it matches this
            // initial DOWN. The start point is then dropped and reappears only as the closing
            // point.
            GenGraphicsDirection direction = GenGraphicsDirection.DOWN;
            GenGraphicsDirection prevDirection = GenGraphicsDirection.DOWN;
            int startCol = col;
            int startRow = row;
            PointF startPointF = new PointF(origin.x + (col * gridSize), origin.y + (row * gridSize));
            points.add(startPointF);

            while (true) {
                // The current position is saved because vLines and hLines belong to it. The
                // emptiness checks below must remove the keys of the lines just used, not the keys
                // at the new position.
                int lineCol = col;
                int lineRow = row;
                Set<Integer> vLines = cols.get(col);
                Set<Integer> hLines = rows.get(row);
                // Tries down, right, up, then left. The prevDirection checks stop a step straight
                // back along the wall just used, and each wall used is removed so that it is
                // walked only once.
                if (prevDirection != GenGraphicsDirection.UP && vLines != null && vLines.contains(row)) {
                    direction = GenGraphicsDirection.DOWN;
                    vLines.remove(row);
                    row++;
                } else if (prevDirection != GenGraphicsDirection.LEFT && hLines != null && hLines.contains(col)) {
                    direction = GenGraphicsDirection.RIGHT;
                    hLines.remove(col);
                    col++;
                } else if (prevDirection != GenGraphicsDirection.DOWN && vLines != null && vLines.contains(row - 1)) {
                    direction = GenGraphicsDirection.UP;
                    vLines.remove(row - 1);
                    row--;
                } else if (prevDirection != GenGraphicsDirection.RIGHT && hLines != null && hLines.contains(col - 1)) {
                    direction = GenGraphicsDirection.LEFT;
                    hLines.remove(col - 1);
                    col--;
                } else {
                    Log.w("Bad Block: Dir: %s Prev: %s --> (%d,%d)", direction, prevDirection, col, row);
                }

                // Dropping emptied lines lets the outer loop condition shrink as outlines are
                // consumed.
                if (vLines != null && vLines.isEmpty()) {
                    cols.remove(lineCol);
                }

                if (hLines != null && hLines.isEmpty()) {
                    rows.remove(lineRow);
                }

                // Two steps in the same direction merge into one straight edge: the previous end
                // point is replaced, so only corners remain.
                if (direction == prevDirection) {
                    points.remove(points.size() - 1);
                }
                points.add(new PointF(origin.x + (col * gridSize), origin.y + (row * gridSize)));
                // Reaching the start corner closes the outline. In this variant the start point
                // stays as the last element.
                if (startCol == col && startRow == row) break;

                prevDirection = direction;
            }

            retPolys.add(points);
        }

        return retPolys;
    }

    /**
     * Same wall toggling and walk as getPolygonsOutline, except that each outline starts at its
     * bottom-left corner. That corner is the first element and does not repeat at the end. A
     * single cell yields the same four points as in getPolygonsOutline.
     */
    public static ArrayList<ArrayList<PointF>> getPolygonsOutlineAlt(Set<GenModelPosition> positions, float gridSize, PointF origin) {
        ArrayList<ArrayList<PointF>> retPolys = new ArrayList<>();

        // The following 2 variables store a set of edges (cell walls) for easy lookup
        // row --> set<colPosition> all horizontal edges of cells ABOVE the row (same row for the bottom border lines)
        HashMap<Integer, Set<Integer>> rows = new HashMap<Integer, Set<Integer>>();
        // col --> set<rowPosition> all vertical edges of cells to the RIGHT of the col (same col for the left border lines)
        HashMap<Integer, Set<Integer>> cols = new HashMap<Integer, Set<Integer>>();

        // Let's transerve the cells and remove edges when they overlap 2x, because that means they're NOT on the border
        // (because two adjacent cells both want that wall, that means it is IN-BETWEEN the cells, so we remove it)
        for (GenModelPosition p : positions) {
            int col1 = p.getCol();
            int row1 = p.getRow();
            int col2 = p.getCol() + 1;
            int row2 = p.getRow() + 1;

            Set<Integer> rowSet = rows.computeIfAbsent(row1, k -> new HashSet<>());
            if (rowSet.contains(col1)) {
                rowSet.remove(col1);
            } else {
                rowSet.add(col1);
            }

            rowSet = rows.computeIfAbsent(row2, k -> new HashSet<>());
            if (rowSet.contains(col1)) {
                rowSet.remove(col1);
            } else {
                rowSet.add(col1);
            }

            Set<Integer> colSet = cols.computeIfAbsent(col1, k -> new HashSet<>());
            if (colSet.contains(row1)) {
                colSet.remove(row1);
            } else {
                colSet.add(row1);
            }

            colSet = cols.computeIfAbsent(col2, k -> new HashSet<>());
            if (colSet.contains(row1)) {
                colSet.remove(row1);
            } else {
                colSet.add(row1);
            }
        }

        // While we have any edges left, we continue building polygon outlines
        while (rows.size() > 1 && cols.size() > 1) {
            ArrayList<PointF> points = new ArrayList<PointF>(rows.size());

            // Let's find the bottom-most and left-most edge to start traversing from (it's on the perimiter for sure)
            int row = Integer.MIN_VALUE;
            // Picks the largest row key, the bottom line of the lowest cells. No cell below
            // cancels those walls.
            for (int r : rows.keySet()) {
                if (r > row) {
                    row = r;
                }
            }

            int col = Integer.MAX_VALUE;
            Set<Integer> colSet = rows.get(row);
            if (colSet != null) {
                for (int c : colSet) {
                    if (c < col) {
                        col = c;
                    }
                }
            }

            // From the bottom-left corner there is no wall below, so the first step is RIGHT.
            // Since that differs from this DOWN, the start point is kept as the first element.
            GenGraphicsDirection direction = GenGraphicsDirection.DOWN;
            GenGraphicsDirection prevDirection = GenGraphicsDirection.DOWN;
            int startCol = col;
            int startRow = row;
            PointF startPointF = new PointF(origin.x + (col * gridSize), origin.y + (row * gridSize));
            points.add(startPointF);

            while (true) {
                int lineCol = col;
                int lineRow = row;
                Set<Integer> vLines = cols.get(col);
                Set<Integer> hLines = rows.get(row);
                if (prevDirection != GenGraphicsDirection.UP && vLines != null && vLines.contains(row)) {
                    direction = GenGraphicsDirection.DOWN;
                    vLines.remove(row);
                    row++;
                } else if (prevDirection != GenGraphicsDirection.LEFT && hLines != null && hLines.contains(col)) {
                    direction = GenGraphicsDirection.RIGHT;
                    hLines.remove(col);
                    col++;
                } else if (prevDirection != GenGraphicsDirection.DOWN && vLines != null && vLines.contains(row - 1)) {
                    direction = GenGraphicsDirection.UP;
                    vLines.remove(row - 1);
                    row--;
                } else if (prevDirection != GenGraphicsDirection.RIGHT && hLines != null && hLines.contains(col - 1)) {
                    direction = GenGraphicsDirection.LEFT;
                    hLines.remove(col - 1);
                    col--;
                } else {
                    Log.w("Bad Block: Dir: %s Prev: %s --> (%d,%d)", direction, prevDirection, col, row);
                }

                if (vLines != null && vLines.isEmpty()) {
                    cols.remove(lineCol);
                }

                if (hLines != null && hLines.isEmpty()) {
                    rows.remove(lineRow);
                }

                if (direction == prevDirection) {
                    points.remove(points.size() - 1);
                }
                points.add(new PointF(origin.x + (col * gridSize), origin.y + (row * gridSize)));
                // The walk ends on the start corner, which is already the first element, so the
                // duplicate is dropped.
                if (startCol == col && startRow == row) {
                    points.remove(points.size() - 1);
                    break;
                }

                prevDirection = direction;
            }

            retPolys.add(points);
        }

        return retPolys;
    }

    /**
     * Builds two points per path point: one on each side of the path, offset by half the width
     * diagonally. The first point of each pair stays on the same side through every bend. Segments
     * must be horizontal or vertical. For example, (0,0), (10,0), (10,10) with width 2 gives
     * (-1,1), (-1,-1), (9,1), (11,-1), (9,11), (11,11). An empty path throws at get(0).
     */
    public static ArrayList<PointF> polygonStripFromPath(ArrayList<PointF> path, float width) {
        ArrayList<PointF> points = new ArrayList<PointF>(path.size());

        float halfWidth = width / 2;
        PointF prev = path.get(0);
        // With a single point, prev, cur and next are the same point. The caps then fall to their
        // last branches and give the four corners of a width-by-width square.
        PointF cur = (path.size() == 1) ? prev : path.get(1);
        // When the middle loop does not run, next must already be the last point for the end cap.
        PointF next = path.get(path.size() - 1);

        // The start cap extends half a width behind the first point, opposite its first segment.
        if (prev.x < cur.x) {
            points.add(new PointF(prev.x - halfWidth, prev.y + halfWidth));
            points.add(new PointF(prev.x - halfWidth, prev.y - halfWidth));
        } else if (prev.x > cur.x) {
            points.add(new PointF(prev.x + halfWidth, prev.y - halfWidth));
            points.add(new PointF(prev.x + halfWidth, prev.y + halfWidth));
        } else if (prev.y < cur.y) {
            points.add(new PointF(prev.x - halfWidth, prev.y - halfWidth));
            points.add(new PointF(prev.x + halfWidth, prev.y - halfWidth));
        } else {
            points.add(new PointF(prev.x + halfWidth, prev.y + halfWidth));
            points.add(new PointF(prev.x - halfWidth, prev.y + halfWidth));
        }

        // Each interior point gives the outer and inner corner of its bend, ordered so that each
        // side stays on its own side of the path.
        for (int i = 2; i < path.size(); i++) {
            next = path.get(i);

            // Equal x means the incoming segment is vertical. Otherwise it is treated as
            // horizontal.
            if (prev.x == cur.x) {
                if (prev.y < cur.y) {
                    if (cur.x < next.x) {
                        points.add(new PointF(cur.x - halfWidth, cur.y + halfWidth));
                        points.add(new PointF(cur.x + halfWidth, cur.y - halfWidth));
                    } else {
                        points.add(new PointF(cur.x - halfWidth, cur.y - halfWidth));
                        points.add(new PointF(cur.x + halfWidth, cur.y + halfWidth));
                    }
                } else {
                    if (cur.x > next.x) {
                        points.add(new PointF(cur.x + halfWidth, cur.y - halfWidth));
                        points.add(new PointF(cur.x - halfWidth, cur.y + halfWidth));
                    } else {
                        points.add(new PointF(cur.x + halfWidth, cur.y + halfWidth));
                        points.add(new PointF(cur.x - halfWidth, cur.y - halfWidth));
                    }
                }
            } else {
                if (prev.x < cur.x) {
                    if (cur.y > next.y) {
                        points.add(new PointF(cur.x + halfWidth, cur.y + halfWidth));
                        points.add(new PointF(cur.x - halfWidth, cur.y - halfWidth));
                    } else {
                        points.add(new PointF(cur.x - halfWidth, cur.y + halfWidth));
                        points.add(new PointF(cur.x + halfWidth, cur.y - halfWidth));
                    }
                } else { // prev.x > cur.x
                    if (cur.y < next.y) {
                        points.add(new PointF(cur.x - halfWidth, cur.y - halfWidth));
                        points.add(new PointF(cur.x + halfWidth, cur.y + halfWidth));
                    } else {
                        points.add(new PointF(cur.x + halfWidth, cur.y - halfWidth));
                        points.add(new PointF(cur.x - halfWidth, cur.y + halfWidth));
                    }
                }
            }

            prev = cur;
            cur = next;
        }

        // Last point; when it coincides with the previous one, compare against the one before it
        if (cur.equals(next.x, next.y)) {
            cur = prev;
        }
        // The end cap extends half a width past the last point, in its direction of travel.
        if (next.x < cur.x) {
            points.add(new PointF(next.x - halfWidth, next.y - halfWidth));
            points.add(new PointF(next.x - halfWidth, next.y + halfWidth));
        } else if (next.x > cur.x) {
            points.add(new PointF(next.x + halfWidth, next.y + halfWidth));
            points.add(new PointF(next.x + halfWidth, next.y - halfWidth));
        } else if (next.y > cur.y) {
            points.add(new PointF(next.x - halfWidth, next.y + halfWidth));
            points.add(new PointF(next.x + halfWidth, next.y + halfWidth));
        } else {
            points.add(new PointF(next.x + halfWidth, next.y - halfWidth));
            points.add(new PointF(next.x - halfWidth, next.y - halfWidth));
        }

        // Holds 2 * path.size() points, or 4 for a single-point path.
        return points;
    }
}
