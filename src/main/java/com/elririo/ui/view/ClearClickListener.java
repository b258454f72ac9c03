/*
 * Clear button handler for SearchView2 that empties the search box and hides the clear button.
 */
package com.elririo.ui.view;

import android.view.View;

public class ClearClickListener implements View.OnClickListener {

  final SearchView2 owner;

  protected ClearClickListener(SearchView2 owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.searchBox.setText("");
    owner.clearButton.setVisibility(View.GONE);
  }

}
