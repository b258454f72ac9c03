/*
 * Watches SearchView2's box. After each edit, it shows the clear button only for non-blank text
 * and passes the new text to onQueryChanged.
 */
package com.elririo.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elririo.utils.TextHelper;

public class SearchTextWatcher2 implements TextWatcher {

  final SearchView2 owner;

  protected SearchTextWatcher2(SearchView2 view) {
    this.owner = view;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void afterTextChanged(Editable s) {
    if (TextHelper.isBlank(s.toString()))
      owner.clearButton.setVisibility(View.GONE);
    else
      owner.clearButton.setVisibility(View.VISIBLE);

    // Runs on every edit, including the empty text set by ClearClickListener, so the query is also
    // updated when the box is cleared.
    owner.onQueryChanged(s.toString());

    try {
      finalize();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

}
