/*
 * Keeps blocks in insertion order and indexes each one by position and by its type string, while
 * tracking the largest cell count seen. Only addBlock writes; readers get positions from it or
 * from getBlocksByType, then fetch cells, length or the block, and get null or 0 for out-of-range
 * positions.
 */
package com.valvodex.generic.model;

import com.valvodex.generic.format.GenFormatBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class GenModelBlocksMap<T extends GenFormatBlock>  {


    int longestBlock = 0;
    HashMap<String, HashSet<Integer>> blockTypes = new HashMap<String, HashSet<Integer>>();

    ArrayList<T> blocks = new ArrayList<T>();
    
    /**
     * Returns the list size taken before the add, so blocks get 0, 1, 2 in order, and that same
     * number is recorded under their type.
     */
    int addBlock (T data) {
        int i = blocks.size();
        
        String blockType = data.getType();
        blocks.add(data);

        if (!blockTypes.containsKey(blockType))
            blockTypes.put(blockType, new HashSet<Integer>());
        
        blockTypes.get(blockType).add(i);

        if (longestBlock < data.getCells().size())
            longestBlock = data.getCells().size(); 
        
        return i;
    }

    
    public int getBlocksCount () {
        return blocks != null ?blocks.size() : 0;
    }

    /**
     * Returns a copy, so callers can change it without touching the index; an unknown type yields
     * an empty set.
     */
    public HashSet<Integer> getBlocksByType(String type) {
        HashSet<Integer> s = blockTypes.get(type);

        HashSet<Integer> result = new HashSet<Integer>();
        
        if (s != null)
            result.addAll(s);
        
        return result;
    }

    public ArrayList<Integer> getBlockCellsByIndex(int index) {
        if (index >= 0 && index < blocks.size())
            return blocks.get(index).getCells();
        else
            return null;
    }

    public int getBlockLenghtByIndex(int index) {
        if (index >= 0 && index < blocks.size()) 
            return blocks.get(index).getCells().size();
        else
            return 0;
    }

    public T getBlockByIndex(int index) {
        if (index >= 0 && index < blocks.size()) 
            return blocks.get(index); 
        else
            return null;
    }

}
