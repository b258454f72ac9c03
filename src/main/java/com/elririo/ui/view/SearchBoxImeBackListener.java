/*
 * When the search box submits blank text, hides the soft keyboard and finishes the hosting
 * activity; non-blank text is ignored here.
 */
package com.elririo.ui.view;

import android.app.Activity;

import com.elririo.utils.TextHelper;

public class SearchBoxImeBackListener implements InputSubmitListener {

  final SearchBarView owner;

  protected SearchBoxImeBackListener(SearchBarView view) {
    this.owner = view;
  }

  @Override
  public void onInputSubmitted(EditTextInputView view, String text) {
    if (TextHelper.isBlank(text)) {

      // Requires owner.context to be an Activity that has a focused view.
      owner.inputMethodManager.hideSoftInputFromWindow(((Activity) owner.context)
          .getCurrentFocus().getWindowToken(), 0);

      ((Activity) owner.context).finish();
    }
  }
}
