/*
 * A text watcher on a SearchBarView's field that reads the owner's clearButton field directly
 * after every change.
 */
package com.elririo.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elririo.utils.TextHelper;

/**
 * Shows the search bar's clear button only while the text is not blank.
 */
public class SearchBarTextWatcher implements TextWatcher {

  final SearchBarView owner;

  protected SearchBarTextWatcher(SearchBarView owner) {
    this.owner = owner;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void afterTextChanged(Editable s) {
    // GONE rather than INVISIBLE lets the field take the button's space while it is blank.
    owner.clearButton.setVisibility(TextHelper.isBlank(s.toString()) ? View.GONE : View.VISIBLE);
  }
}
