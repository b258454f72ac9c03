/*
 * Runs a keyword search with the search box text when the soft keyboard's search action fires,
 * then hides the history list.
 */
package com.elririo.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Performs search when user click on enter button.
 */
class StoreLocatorSearchActionListener implements TextView.OnEditorActionListener {
  private StoreLocatorActivity activity;

  StoreLocatorSearchActionListener(StoreLocatorActivity activity) {
    this.activity = activity;
  }

  @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean handled = false;
    // A null event marks an IME action rather than a key press; any other case returns false, so
    // default handling runs.
    if (event == null && actionId == EditorInfo.IME_ACTION_SEARCH) {
      activity.searchKeyword(activity.searchBox.getEditableText().toString());
      activity.searchHistoryList.setVisibility(View.GONE);
      handled = true;
    }
    return handled;
  }
}
