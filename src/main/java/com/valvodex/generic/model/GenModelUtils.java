package com.valvodex.generic.model;

import java.util.ArrayList;

public class GenModelUtils {

    public static String generateMapKey(int index1, int index2) {
        return index1 + ":" + index2;
    }

    // The item at index, or null when index is out of range.
    public static <T> T safeArrayListGet(ArrayList<T> list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    // Sets the item at index, padding the list with nulls up to it.
    public static <T> void safeArrayListInsert(ArrayList<T> list, T value, int index) {
        while (list.size() <= index)
            list.add(null);
        list.set(index, value);
    }
}
