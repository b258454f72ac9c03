/*
 * Only afterTextChanged does anything: it passes the edited Editable to SearchView.onQueryChanged,
 * so the view sees the final text of each edit.
 */
package com.elririo.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands every edit of a SearchView's text to the view, which shows its clear button and tells its
 * listener.
 */
class SearchViewTextWatcher implements TextWatcher {

    final SearchView owner;

    SearchViewTextWatcher(SearchView owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every change, including text set from code.
        owner.onQueryChanged(s);
    }
}
