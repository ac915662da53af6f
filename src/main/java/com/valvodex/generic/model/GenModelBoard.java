package com.valvodex.generic.model;

import com.valvodex.generic.format.GenFormatBlock;
import com.valvodex.generic.format.GenFormatData;
import com.valvodex.generic.format.GenFormatSave;

import java.util.ArrayList;

public class GenModelBoard<T> {

	public static int NULL_INDEX = Integer.MIN_VALUE;
	
	protected GenFormatData data;
	protected GenFormatSave save;
	
	int initialCellsCount = 0;
	int solvedCellsCount = 0;
    int filledCellsCount = 0;

	
	// array of cells
	protected ArrayList<T> cellsSolutionArray = new ArrayList<T>();
	protected ArrayList<T> cellsCurrentArray = new ArrayList<T>();
	protected ArrayList<T> cellsInitialArray = new ArrayList<T>();

    // 2D grid of cells -> single cell index or NULL_INDEX if not in grid
    protected ArrayList<ArrayList<Integer>> cellsGrid = new ArrayList<ArrayList<Integer>>();
    protected ArrayList<Integer> cellsRowsArray = new ArrayList<Integer>();
    protected ArrayList<Integer> cellsColsArray = new ArrayList<Integer>();

	public void init(GenFormatData data, GenFormatSave save) {
		this.data = data; 
		this.save = save; 
	}

    protected void setCellIndex (int cellIndex, int row, int col) {
        while (cellsGrid.size() <= row)
            cellsGrid.add (new ArrayList<Integer>());

        while (cellsGrid.get(row).size() <= col)
            cellsGrid.get(row).add((Integer) NULL_INDEX);

        cellsGrid.get(row).set(col, cellIndex);

        if (cellIndex >= 0) {
            // Indexing in cells
            while (cellsRowsArray.size() <= cellIndex)
                cellsRowsArray.add((Integer) NULL_INDEX);

            while (cellsColsArray.size() <= cellIndex)
                cellsColsArray.add((Integer) NULL_INDEX);

            cellsRowsArray.set(cellIndex, row);
            cellsColsArray.set(cellIndex, col);        
        }
    }
    
    
	protected void calculateSolvedCellsCount() {
		solvedCellsCount = 0; 
		filledCellsCount = 0;

        for (int i=0; i<cellsSolutionArray.size(); i++) {
			if (getIsCellSolved(i)) 
				solvedCellsCount++;
		
			if (getIsCellFilled(i)) 
				filledCellsCount++;
		}
	}


    public int getRowsCount() {
        return cellsGrid.size();
    }


    public int getColsCount() {
        return cellsGrid.size() > 0 ?cellsGrid.get(0).size() : 0;
    }


	/// <summary>
	/// Returns the number of cells in the game.
	/// </summary>
	/// <value>
	/// The the number of cells in the game.
	/// </value>
    public int getCellsCount() {
        return cellsSolutionArray.size ();
    }

    public boolean hasSave() {
        return save.getTotal() > 0 || save.isSolved();
    }


    public boolean getIsCellSolved(int cellIndex) {
        return getCellCurrent(cellIndex) == getCellSolution(cellIndex);
    }

    public boolean getIsCellFilled(int cellIndex) {
        T value = getCellCurrent(cellIndex);

        return value != nullValue() && value != emptyValue();
    }

	/// <summary>
	/// Indicates if current state is the solution
	/// </summary>
	/// <value>
	/// <c>true</c> if this instance is solved; otherwise, <c>false</c>.
	/// </value>
    public boolean getIsSolved() {
        return solvedCellsCount == getCellsCount();
    }

	/// <summary>
	/// Indicates if current state is the cleared
	/// </summary>
	/// <value>
	/// <c>true</c> if this instance is cleared; otherwise, <c>false</c>.
	/// </value>
    public boolean getIsCleared() {
        return filledCellsCount == initialCellsCount && !hasSave();
    }

	/// <summary>
	/// Indicates if current state is filled
	/// </summary>
	/// <value>
	/// <c>true</c> if this instance is filled; otherwise, <c>false</c>.
	/// </value>
    public boolean getIsFilled() {
        return filledCellsCount == cellsSolutionArray.size();
    }

    public boolean getIsEmpty() {
        return filledCellsCount == initialCellsCount;
    }

    public T getCellSolution(int cellIndex) {
        if (cellIndex >= 0 && cellIndex < cellsSolutionArray.size()) 
            return cellsSolutionArray.get(cellIndex);
        else
            return nullValue();
    }


    public T getCellCurrent (int cellIndex) {
        if (cellIndex >= 0 && cellIndex < cellsCurrentArray.size())
            return cellsCurrentArray.get(cellIndex);
        else
            return nullValue();
    }

    public void setCellCurrent(int cellIndex, T value, boolean autocheck) {
        setCellCurrent(cellIndex, value, autocheck, null);
    }

    public void setCellCurrent(int cellIndex, T value, boolean autocheck, Object source) {
        if (cellIndex >= 0 && cellIndex < cellsSolutionArray.size() && getCellCurrent(cellIndex) != value) {
            T oldValue = getCellCurrent(cellIndex);

            if (getIsCellSolved(cellIndex))
                solvedCellsCount--;

            if (getIsCellFilled(cellIndex))
                filledCellsCount--;

            cellsCurrentArray.set(cellIndex, value);

            if (getIsCellSolved(cellIndex))
                solvedCellsCount++;

            if (getIsCellFilled(cellIndex))
                filledCellsCount++;
        }
    }


	/// <summary>
	/// Returns the cell index for the specified position.
	/// </summary>
	/// <returns>
	/// The cell index for the specified position or NULL_INDEX if no cell is 
	/// defined for the position.
	/// </returns>
	/// <param name='position'>
	/// Position to translate
	/// </param>
    public int getCellIndex(GenModelPosition position) {
        return getCellIndex(position.getRow(), position.getCol());
    }


	/// <summary>
	/// Returns the cell index for the specified position.
	/// </summary>
	/// <returns>
	/// The cell index for the specified position or NULL_INDEX if no cell is 
	/// defined for the position.
	/// </returns>
	/// <param name='row'>
	/// Row
	/// </param>
	/// <param name='col'>
	/// Col
	/// </param>
    public int getCellIndex (int row, int col) {
        if (row >= 0 && row < cellsGrid.size() && cellsGrid.get(row) != null && 
            col >= 0 && col < cellsGrid.get(row).size())
            return cellsGrid.get(row).get(col);

        else {
            return NULL_INDEX;
        }
    }


	/// <summary>
	/// Returns the cell index for the cell at an offset from the given cell.
	/// </summary>
	/// <returns>
	/// The translated index or NULL_INDEX if no cell is defined for the position.
	/// </returns>
	/// <param name='rowOffset'>
	/// The row offset from the base cell.
	/// </param>
	/// <param name='colOffset'>
	/// The col offset from the base cell.
	/// </param>
	/// <param name='cellIndex'>
	/// Base index in cells index
	/// </param>
    public int getCellIndexOffset (int rowOffset, int colOffset, int cellIndex) {
        if (cellIndex >= 0 && cellIndex < cellsRowsArray.size() && cellsRowsArray.get(cellIndex) != null && cellsColsArray.get(cellIndex) != null)
            return getCellIndex(cellsRowsArray.get(cellIndex) + rowOffset, cellsColsArray.get(cellIndex) + colOffset);
        else
            return NULL_INDEX;
    }


	/// <summary>
	/// Returns the cell position for the specified index.
	/// </summary>
	/// <returns>
	/// The cell position for the specified index.
	/// </returns>
    public GenModelPosition getCellPosition (int index) {
        if (index >= 0 && index < cellsRowsArray.size() && cellsRowsArray.get(index) != null && cellsColsArray.get(index) != null) {
            int row = cellsRowsArray.get(index);
            int col = cellsColsArray.get(index);
            return new GenModelPosition (row, col);
        }
        else {
            return GenModelPosition.nullPosition;
        }
    }

    protected <T extends GenFormatBlock> int addBlock(GenModelBlocksMap<T> map, T data) {
        return map.addBlock(data);
    }

    protected void addBridge(GenModelBridgesMap map, int startIndex, int endIndex) {
        map.addBridge(startIndex, endIndex, this);
    }
 
    public T emptyValue() { return null; }
    
    public T nullValue() { return null; }
	
}
