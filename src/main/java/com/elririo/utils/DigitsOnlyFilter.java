/*
 * An input filter that rebuilds each inserted span, keeping only the ASCII characters 0 to 9.
 */
package com.elririo.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only the digits of typed or pasted text, for card and account numbers.
 */
public class DigitsOnlyFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Sized for the case where every character is kept.
        StringBuilder digits = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Pasting 1234-5678 becomes 12345678; spaces, dashes and digits from other scripts are
            // dropped.
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        // null keeps the source unchanged when it held digits only.
        return digits.length() == end - start ? null : digits.toString();
    }
}
