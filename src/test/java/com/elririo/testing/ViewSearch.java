/*
 * Depth-first searches of a view tree, one by exact shown text and one by view class. Each returns
 * the first match in child order, or null.
 */
package com.elririo.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds views in an inflated tree, as the screen tests look them up. */
public final class ViewSearch {
    private ViewSearch() {
    }

    /** The first text view, depth first, that shows exactly this text. */
    public static View withText(View view, String text) {
        // A view is checked before its children; contentEquals compares the shown CharSequence,
        // styled or not, with the text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // The instanceof test in the loop condition makes the loop end at once for views that are
        // not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The first view, depth first, of this type. */
    public static <T extends View> T find(View view, Class<T> type) {
        // isInstance also matches subclasses, and the root view itself can be the result.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
