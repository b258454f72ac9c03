/*
 * Reacts to each edit of the search box: the clear button shows only while the text is non-blank,
 * and the friend grid is re-filtered with the full current text.
 */
package com.elririo.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elririo.utils.TextHelper;

public class SearchTextWatcher implements TextWatcher {

    final SearchFriendGridView gridView;

    protected SearchTextWatcher(SearchFriendGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextHelper.isBlank(s.toString()))
            gridView.clearButton.setVisibility(View.GONE);
        else
            gridView.clearButton.setVisibility(View.VISIBLE);
        // Filtering runs on every change with no delay, so each keystroke leads to one
        // filterFriends call.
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
