/*
 * Shared click handler for the search bar's two buttons: the clear button empties the query and
 * the search button submits it. Views are compared by identity, and any other view is ignored.
 */
package com.elririo.ui.view;

import android.view.View;

class SearchViewClickListener implements View.OnClickListener {

    final SearchView searchView;

    SearchViewClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        if (v == searchView.clearButton)
            searchView.clearQuery();
        else if (v == searchView.searchButton)
            searchView.submitQuery();
    }
}
