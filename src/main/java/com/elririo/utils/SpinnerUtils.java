/*
 * Fills a Spinner with label/value pairs and preselects the entry whose value matches a default;
 * getSelectedValue reads that value back. Number spinners are built from the strings 1 to n.
 */
package com.elririo.utils;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class SpinnerUtils {
    /**
     * Uses a fixed layout resource id and no hidden first row.
     */
    public static void populateNumberSpinner(Context context, Spinner spinner, int numItems, int defaultValue) {
        populateNumberSpinnerWithLayout(context, spinner, numItems, defaultValue, 17367048, false);
    }

    public static void populateNumberSpinnerWithLayout(Context context, Spinner spinner, int numItems, int defaultValue, int layout, boolean includeInitialEmptyItem) {
        // A negative count gives an empty spinner instead of a NegativeArraySizeException.
        if (numItems < 0) {
            numItems = 0;
        }
        String[] items = new String[numItems];
        for (int i = 0; i < numItems; i++) {
            items[i] = String.valueOf(i + 1);
        }
        // Labels and values are the same strings, so numItems 3 with defaultValue 2 gives 1, 2, 3
        // with position 1 selected.
        populateSpinner(context, spinner, items, items, String.valueOf(defaultValue), layout, Boolean.valueOf(includeInitialEmptyItem));
    }

    public static void populateSpinner(Context context, Spinner spinner, String[] itemDesc, String[] itemValues, String defaultValue, int layout, Boolean includeInitialEmptyItem) {
        // Arrays of different lengths leave the spinner unchanged. Values must be non-null, since
        // equals is called on each one.
        if (itemDesc.length == itemValues.length) {
            SpinnerItem[] spinnerItems = new SpinnerItem[itemDesc.length];
            int defaultPosition = 0;
            for (int i = 0; i < itemDesc.length; i++) {
                spinnerItems[i] = new SpinnerItem(itemDesc[i], itemValues[i]);
                // The last matching value wins; with no match, the first item is selected.
                if (itemValues[i].equals(defaultValue)) {
                    defaultPosition = i;
                }
            }
            // A null includeInitialEmptyItem throws on unboxing.
            ArrayAdapter<SpinnerItem> adapter = !includeInitialEmptyItem.booleanValue() ? new ArrayAdapter(context, layout, spinnerItems) : new HeaderSpinnerAdapter(context, layout, spinnerItems);
            adapter.setDropDownViewResource(17367049);
            spinner.setAdapter(adapter);
            spinner.setSelection(defaultPosition);
        }
    }

    public static String getSelectedValue(Spinner spinner) {
        SpinnerItem selectedItem = (SpinnerItem) spinner.getSelectedItem();
        // Null when nothing is selected; the cast assumes the spinner was filled by
        // populateSpinner.
        return selectedItem != null ? selectedItem.getValue() : null;
    }
}
