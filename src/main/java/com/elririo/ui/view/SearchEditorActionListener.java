/*
 * Submits the search at once for any editor action, such as the keyboard's search key, and returns
 * true to mark the action handled.
 */
package com.elririo.ui.view;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchView searchView;

    SearchEditorActionListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        searchView.submitQueryNow();
        return true;
    }
}
