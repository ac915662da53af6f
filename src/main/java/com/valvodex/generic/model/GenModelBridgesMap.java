/*
 * Records bridges between pairs of board cells and indexes them several ways: by unordered cell
 * pair, by each end cell, by each grid position a bridge passes over, and by the bridges it
 * crosses. addBridge is the only writer; it asks the board for cell positions, so cells must
 * already be placed there. Bridges are numbered from zero in insertion order, and that number
 * indexes every per-bridge list.
 */
package com.valvodex.generic.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class GenModelBridgesMap {

    /**
     * Also the index the next bridge receives, and the upper bound checked by getBridgeStart and
     * getBridgeEnd.
     */
    int bridgesCount = 0;
    /**
     * Indexed by cell index; each set holds the bridges having that cell as an end.
     */
    ArrayList<HashSet<Integer>> islandsBridgeArray = new ArrayList<HashSet<Integer>>();
    /**
     * Keyed by the ordered cell pair; adding the same pair again overwrites the entry with the
     * newer bridge index.
     */
    HashMap<String, Integer> bridges = new HashMap<String, Integer>();
    HashMap<String, HashSet<Integer>> bridgesPositionsMap = new HashMap<String, HashSet<Integer>>();
    
    ArrayList<Integer> bridgesStartArray = new ArrayList<Integer>();
    ArrayList<Integer> bridgesEndArray = new ArrayList<Integer>();
    /**
     * Indexed by bridge index; filled only for bridges that have a crossing.
     */
    ArrayList<HashSet<Integer>> bridgesCrossingArray = new ArrayList<HashSet<Integer>>();

    public int getBridgesCount() {
        return bridgesCount;
    }


    public int addBridge(int startIndex, int endIndex, GenModelBoard<?> board) {
        int i = bridgesCount;
        
        // The bridge key puts the smaller cell index first, so both orders map to the same bridge
        int index1 = Math.min(startIndex, endIndex);
        int index2 = Math.max(startIndex, endIndex);
        
        String key = GenModelUtils.generateMapKey(index1, index2);
        
        bridges.put (key, i); 

        // Inserting at i appends, because i equals the list size while addBridge is the only
        // writer, keeping these lists aligned with bridge numbers.
        bridgesStartArray.add(i, index1);
        bridgesEndArray.add(i, index2);

        // Creates the end cell's set the first time the cell is seen, before the bridge is added
        // to it below.
        if (GenModelUtils.safeArrayListGet(islandsBridgeArray, startIndex) == null)
            GenModelUtils.safeArrayListInsert(islandsBridgeArray, new HashSet<Integer>(), startIndex);
   
        if (GenModelUtils.safeArrayListGet(islandsBridgeArray, endIndex) == null)
            GenModelUtils.safeArrayListInsert(islandsBridgeArray, new HashSet<Integer>(), endIndex);
   
        islandsBridgeArray.get(startIndex).add(i);
        islandsBridgeArray.get(endIndex).add(i);

        //============================================================
        // check bridges crossing
        //============================================================

        GenModelPosition startPosition = board.getCellPosition(startIndex);
        GenModelPosition endPosition = board.getCellPosition(endIndex);

        // Min/max lets the scans run upward whatever order the ends came in. A bridge whose ends
        // share neither row nor column matches neither branch and gets no position entries or
        // crossings.
        int startRow = Math.min(startPosition.getRow(), endPosition.getRow());
        int endRow = Math.max(startPosition.getRow(), endPosition.getRow());
        int startCol = Math.min(startPosition.getCol(), endPosition.getCol());
        int endCol = Math.max(startPosition.getCol(), endPosition.getCol());

        if (startRow == endRow) {
            // Horizontal bridge
            for (int col=startCol; col <= endCol; col++) {
                key = GenModelUtils.generateMapKey(startRow, col);

                if (!bridgesPositionsMap.containsKey(key))
                    bridgesPositionsMap.put(key, new HashSet<Integer>());

                HashSet<Integer> set = bridgesPositionsMap.get(key);
                set.add(i);

                // A crossing is recorded when this bridge is the second on a position strictly
                // between its ends; skipping the ends keeps bridges that meet at a shared island
                // from counting as crossing. Example: a bridge over row 2, columns 1 to 5, passing
                // an earlier vertical bridge at column 3, finds two bridges there and links them.
                if (set.size() == 2 && col > startCol && col < endCol) {
                    // The array holds both bridges in hash-set order; addCrossingBridge links them
                    // both ways, so the order does not matter.
                    Integer[] a = set.toArray(new Integer[2]);
                    addCrossingBridge (a[0], a[1]);
                }
            }
        }

        else if (startCol == endCol) {
            // Vertical bridge
            for (int row=startRow; row <= endRow; row++) {

                key = GenModelUtils.generateMapKey(row, startCol);

                if (!bridgesPositionsMap.containsKey(key))
                    bridgesPositionsMap.put(key, new HashSet<Integer>());

                HashSet<Integer> set = bridgesPositionsMap.get(key);
                set.add(i);

                if (set.size() == 2 && row > startRow && row < endRow) {
                    Integer[] a = set.toArray(new Integer[2]);
                    addCrossingBridge (a[0], a[1]);
                }
            }
        }

        bridgesCount++;

        return i;
    }

    void addCrossingBridge(int b1, int b2) {
        if (GenModelUtils.safeArrayListGet(bridgesCrossingArray, b1) == null)
            GenModelUtils.safeArrayListInsert(bridgesCrossingArray, new HashSet<Integer>(), b1);
    
        if (GenModelUtils.safeArrayListGet(bridgesCrossingArray, b2) == null)
            GenModelUtils.safeArrayListInsert(bridgesCrossingArray, new HashSet<Integer>(), b2);

        bridgesCrossingArray.get(b1).add(b2);
        bridgesCrossingArray.get(b2).add(b1);
    }


    /**
     * Orders the pair as addBridge does, so a bridge added as (7, 3) is found by (3, 7) or (7, 3);
     * -1 for an unknown pair.
     */
    public int getBridgeIndex(int startCell, int endCell) {
        int index1 = Math.min(startCell, endCell);
        int index2 = Math.max(startCell, endCell);

        String key = GenModelUtils.generateMapKey(index1, index2);

        Integer i = bridges.get(key);

        if (i == null)
            return -1;
        else
            return i;
    }
    
    /**
     * Checks the bridges covering the position for one ending at startCell; with several matches,
     * hash-set iteration order decides which is returned.
     */
    public int getBridgeIndex(int startCell, GenModelPosition testPosition) {
        HashSet<Integer> list = getBridgesAt (testPosition);
        
        if (list != null)  
            for (Integer it : list) {
                if (getBridgeStart(it) == startCell || getBridgeEnd(it) == startCell)
                    return it;
            }

        return -1;
    }



    /**
     * Always the smaller cell index, because addBridge stores the ends ordered.
     */
    public int getBridgeStart(int bridgeIndex) {
        if((bridgeIndex >= 0) && (bridgeIndex < bridgesCount)) { 
            return bridgesStartArray.get(bridgeIndex);
        } else {
            return -1;
        }
    }


    public int getBridgeEnd(int bridgeIndex) {
        if((bridgeIndex >= 0) && (bridgeIndex < bridgesCount)) {
            return bridgesEndArray.get(bridgeIndex);
        } else {
            return -1;
        }
    }


    /**
     * A known cell gets its stored set, so changes to it alter the map; an unknown cell gets a
     * fresh empty set that is not stored.
     */
    HashSet<Integer> getIslandBridges(int cellIndex) {
        HashSet<Integer> result = GenModelUtils.safeArrayListGet(islandsBridgeArray, cellIndex);
        return result != null ? result : new HashSet<Integer>();
    }


    HashSet<Integer> getBridgesAt(GenModelPosition position) {
        return getBridgesAt (position.getRow(), position.getCol());
    }

    HashSet<Integer> getBridgesAt(int row, int col) {
        String key = GenModelUtils.generateMapKey(row, col);

        HashSet<Integer> result = bridgesPositionsMap.get(key);

        return result != null ? result : new HashSet<Integer>();
    }
    
    public HashSet<Integer> getBridgeCrossings(int bridgeIndex) {
        HashSet<Integer> result = GenModelUtils.safeArrayListGet(bridgesCrossingArray, bridgeIndex);
        return result != null ? result : new HashSet<Integer>();
    }
	
}
