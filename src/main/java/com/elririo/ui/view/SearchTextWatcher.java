package com.elririo.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elririo.utils.TextHelper;

/**
 * Updates the clear button and the filter on every edit; for a SearchView it hands the edit to the
 * view.
 */
public class SearchTextWatcher implements TextWatcher {

    final SearchFriendGridView gridView;
    final SearchView searchView;

    protected SearchTextWatcher(SearchFriendGridView gridView) {
        this.gridView = gridView;
        this.searchView = null;
    }

    /**
     * For a SearchView, which shows its clear button and tells its listener itself.
     */
    SearchTextWatcher(SearchView searchView) {
        this.searchView = searchView;
        this.gridView = null;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (searchView != null) {
            searchView.onQueryChanged(s);
            return;
        }
        // Blank text hides the clear button; any other text shows it.
        if (TextHelper.isBlank(s.toString()))
            gridView.clearButton.setVisibility(View.GONE);
        else
            gridView.clearButton.setVisibility(View.VISIBLE);
        // Filters with the full current text, not only the changed part.
        gridView.filterFriends(s.toString());
        try {
            finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing
    }
}
