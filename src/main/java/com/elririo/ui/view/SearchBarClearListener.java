/*
 * Clear button handler for SearchBarView that empties the search box and hides the clear button,
 * as ClearClickListener does for SearchView2.
 */
package com.elririo.ui.view;

import android.view.View;

public class SearchBarClearListener implements View.OnClickListener {

  final SearchBarView owner;

  protected SearchBarClearListener(SearchBarView owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.searchBox.setText("");
    owner.clearButton.setVisibility(View.GONE);
  }

}
