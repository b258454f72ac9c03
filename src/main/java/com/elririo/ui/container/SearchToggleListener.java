/*
 * Shows or hides a search view on each click.
 */
package com.elririo.ui.container;

import android.view.View;

import com.elririo.ui.view.SearchView;

class SearchToggleListener implements View.OnClickListener {
    final SelectRecipientFragment fragment;
    final SearchView searchView;

    SearchToggleListener(SelectRecipientFragment fragment, SearchView view) {
        this.fragment = fragment;
        searchView = view;
    }

    @Override
    public void onClick(View view) {
        // Any state other than visible, including invisible, counts as hidden, so the click then
        // makes the search view visible.
        if (searchView.getVisibility() == View.VISIBLE) {
            searchView.setVisibility(View.GONE);
        } else {
            searchView.setVisibility(View.VISIBLE);
        }
    }
}
