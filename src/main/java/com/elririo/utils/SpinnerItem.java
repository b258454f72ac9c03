/*
 * Pairs a shown label with a stored value; toString returns the label, so ArrayAdapter displays
 * it.
 */
package com.elririo.utils;

class SpinnerItem {
    final String label;
    final String value;

    SpinnerItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
