/*
 * Orders Category objects by name with String.compareTo, so the order is case-sensitive and
 * lexicographic.
 */
package com.elririo.services;

import com.elririo.model.Category;

import java.util.Comparator;

class CategoryNameComparator implements Comparator<Object> {
    @Override
    public int compare(Object item1, Object item2) {

        String s1 = ((Category) item1).getName();
        String s2 = ((Category) item2).getName();

        return s1.compareTo(s2);
    }
}
