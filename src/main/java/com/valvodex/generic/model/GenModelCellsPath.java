/*
 * Holds an ordered list of cell indexes with a color, used as a path that grows or shrinks at
 * either end. init must run before other methods, as the list starts unset; the create methods do
 * both. concat and reverse build new paths; the insert and remove methods edit in place.
 * Integer.MIN_VALUE signals an empty path or a missing neighbor.
 */
package com.valvodex.generic.model;

import java.util.ArrayList;
import java.util.Collections;

public class GenModelCellsPath {

    private ArrayList<Integer> cells = null;
    private Integer color;

    public static GenModelCellsPath create(Integer color) {
        GenModelCellsPath newPath = new GenModelCellsPath();
        newPath.init(color);
        return newPath; 
    }
    
    public static GenModelCellsPath create(Integer color, ArrayList<Integer> cells) {
        GenModelCellsPath newPath = new GenModelCellsPath();
        newPath.init(color, cells);
        return newPath; 
    }

    public GenModelCellsPath() {
        this.color = 0;

    }
    
    public boolean init(Integer color) {
        this.color = color;
        this.cells = new ArrayList<Integer>();

        return true;
    }


    /**
     * Copies into a new list, dropping null entries, so later changes to the argument do not reach
     * this path.
     */
    public boolean init(Integer color, ArrayList<Integer> cells) {
        this.color = color;
        this.cells = new ArrayList<Integer>();

        for (int i=0; i < cells.size(); i++) {
            Integer cell = cells.get(i);

            if (cell != null)
                this.cells.add(cell);
        }

        return true;
    }


    public GenModelCellsPath concat(GenModelCellsPath otherPath) {
        // The other path's color is ignored; the result keeps this path's color.
        GenModelCellsPath concatenated = GenModelCellsPath.create(this.color, this.cells);
        concatenated.cells.addAll(otherPath.cells);
        return concatenated;
    }


    public GenModelCellsPath reverse() {
        GenModelCellsPath reversed = GenModelCellsPath.create(this.color, this.cells);
        Collections.reverse(reversed.cells);
        
        return reversed;
    }


    public int getHead() {
        return cells.size() > 0 ? cells.get(0) : Integer.MIN_VALUE;
    }


    public int getTail() {
        return cells.size() > 0 ? cells.get(cells.size() - 1) : Integer.MIN_VALUE;
    }


    public int getCount() {
        return cells.size();
    }


    public void insertHeadCell(int cell) {
        cells.add(0, cell);
    }


    public void insertTailCell(int cell) {
        cells.add(cell);
    }


    /**
     * On an empty path, returns Integer.MIN_VALUE and changes nothing.
     */
    public int removeHeadCell() {
        if (cells.size() == 0)
            return Integer.MIN_VALUE;

        int head = this.getHead();

        cells.remove(0);

        return head;
    }


    public int removeTailCell() {
        if (cells.size() == 0)
            return Integer.MIN_VALUE;

        int tail = this.getTail();

        cells.remove(cells.size() - 1);

        return tail;
    }


    /**
     * Uses the first occurrence of the cell; the last cell has no next, so it yields
     * Integer.MIN_VALUE like an absent cell.
     */
    public int getNext(int cell) {
        for (int i=0; i < cells.size() - 1; i++)
            if (cells.get(i) == cell) {
                return cells.get(i + 1);
            }

        return Integer.MIN_VALUE;
    }


    public int getPrev(int cell) {
        for (int i=1; i < cells.size(); i++)
            if (cells.get(i) == cell) {
                return cells.get(i - 1);
            }

        return Integer.MIN_VALUE;
    }


    /**
     * Returns the live list, so edits through it change the path.
     */
    public ArrayList<Integer> getCells() {
        return cells;
    }


    public Integer getColor() {
        return color;
    }
	
}
