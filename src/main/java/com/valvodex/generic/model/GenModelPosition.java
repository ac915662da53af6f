/*
 * Holds a row and column pair and turns it into a "row,col" string key; nullPosition marks the
 * absence of a position by using the minimum int in both fields.
 */
package com.valvodex.generic.model;

import java.util.Locale;

public class GenModelPosition {
    public static GenModelPosition nullPosition = new GenModelPosition(Integer.MIN_VALUE, Integer.MIN_VALUE);

    private int col;
    private int row;

    public GenModelPosition(int row, int col)
    {
        this.row = row;
        this.col = col;
    }


    public String mapKey () {
        return mapKey(row, col);
    }

    /**
     * Locale.ROOT keeps the digits fixed, so row 3, col -1 gives "3,-1".
     */
    public String mapKey (int row, int col) {
        return String.format(Locale.ROOT, "%d,%d", row, col);
    }

    public int getCol() {
        return col;
    }


    public int getRow() {
        return row;
    }

}
