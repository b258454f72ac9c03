/*
 * Test for strings that offers both an accept check and a reject check for each value.
 */
package com.elririo.ui.view;

public interface StringFilter {
    boolean accepts(String t);

    boolean rejects(String t);
}
