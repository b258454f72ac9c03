/*
 * Clears the search grid's query text and hides its clear button when tapped.
 */
package com.elririo.ui.view;

import android.view.View;

public class ClearSearchListener implements View.OnClickListener {
    final SearchFriendGridView gridView;

    protected ClearSearchListener(SearchFriendGridView searchFriendGridView) {
        this.gridView = searchFriendGridView;
    }

    @Override
    public void onClick(View v) {
        gridView.searchBox.setText("");
        gridView.clearButton.setVisibility(View.GONE);
    }

}
