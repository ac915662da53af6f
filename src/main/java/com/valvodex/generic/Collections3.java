package com.valvodex.generic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Collections3 {

    // The set itself, or a new empty (modifiable) set for null.
    public static <T> Set<T> emptySetIfNull(Set<T> set) {
        return set != null ? set : new HashSet<>();
    }

    // The list itself, or a new empty (modifiable) list for null.
    public static <T> List<T> emptyListIfNull(List<T> list) {
        return list != null ? list : new ArrayList<>();
    }
}
