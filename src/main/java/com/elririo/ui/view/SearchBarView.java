/*
 * Abstract search bar layout. A subclass must provide children with the clear_button and
 * search_box ids before calling initViews. initViews wires the box's Search IME action, focus,
 * text watcher and IME-back handler, plus the clear button. getSearchText and setSearchText then
 * read and write the box.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elririo.ui.ViewIds;

public abstract class SearchBarView extends RelativeLayout {

  protected EditTextInputView searchBox;
  protected ImageButton clearButton;
  protected Context context;
  protected InputMethodManager inputMethodManager;

  public SearchBarView(Context context) {
    super(context);
    this.context = context;
  }

  public SearchBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public void initViews() {
    clearButton = (ImageButton) findViewById(ViewIds.clear_button);

    searchBox = (EditTextInputView) findViewById(ViewIds.search_box);
    searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

    // Kept for SearchBoxImeBackListener, which hides the soft keyboard through it.
    inputMethodManager =
        (InputMethodManager) context
            .getSystemService(Context.INPUT_METHOD_SERVICE);

    // request the focus to the searchboxs
    searchBox.setFocusable(true);
    searchBox.requestFocus();

    searchBox.addTextChangedListener(new SearchBarTextWatcher(this));
    searchBox.setOnEditTextImeBackListener(new SearchBoxImeBackListener(this));
    clearButton.setOnClickListener(new SearchBarClearListener(this));
  }

  public String getSearchText() {
    return searchBox.getText().toString();
  }

  public void setSearchText(String text) {
    searchBox.setText(text, TextView.BufferType.EDITABLE);
    // Puts the cursor after the last character, or at 0 for null or empty text; for example,
    // "shoes" leaves the cursor at 5.
    searchBox.setSelection(text != null && text.length() > 0 ? text.length()
        : 0);
  }
}
