/*
 * Search bar whose boolean setVisibility focuses the search box and opens the soft keyboard when
 * showing, or hides the keyboard when hiding, before switching the int visibility between VISIBLE
 * and GONE.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProductSearchView extends SearchBarView {
    public ProductSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductSearchView(Context context) {
        super(context);
    }

    public void setVisibility(boolean setVisible) {
        if (setVisible) {
            searchBox.requestFocus();
            inputMethodManager.showSoftInput(searchBox, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        setVisibility(setVisible ? View.VISIBLE : View.GONE);
    }
}
