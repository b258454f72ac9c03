/*
 * A search bar inflated from a layout holding an edit text, a search button and a clear button,
 * with click, editor-action and text-change listeners wired in the constructor. onQueryChanged
 * toggles the clear button and forwards each new text to the StringFilter's rejects method.
 * submitQuery forwards non-blank text to its accepts method and hides the keyboard. The
 * StringFilter is optional; with none set, typing and submitting only update the view itself.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;

public class SearchView extends RelativeLayout {
    /**
     * Text last seen by onQueryChanged, used to avoid forwarding the same query twice in a row.
     */
    private CharSequence lastQuery;
    private StringFilter queryListener;
    private final OnClickListener clickListener = new SearchViewClickListener(this);
    private final TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);
    private final TextWatcher textWatcher = new SearchViewTextWatcher(this);
    private EditText searchEditText;
    View searchButton;
    View clearButton;

    public SearchView(Context context) {
        this(context, (AttributeSet)null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The layout is inflated with attachToRoot true, so the
     * findViewById calls that follow find the children inside this view.
     */
    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(Layout2.search_view, this, true);

        searchButton = findViewById(ViewIds.search_button);

        searchEditText = (EditText)findViewById(ViewIds.search_src_text);

        clearButton = findViewById(ViewIds.clear_button);
        searchButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.setOnEditorActionListener(editorActionListener);
        // Turns the keyboard's action key into a search key, whose presses go to
        // editorActionListener.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    private void setClearButtonVisible(boolean visible) {
        clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    final void clearQuery() {
        // Text is only cleared when non-empty, which avoids an extra round of text watcher
        // callbacks for text that is already empty.
        if (!TextUtils.isEmpty(searchEditText.getText())) {
            searchEditText.setText("");
        }

        setClearButtonVisible(false);
    }

    final void submitQueryNow() {
        submitQuery();
    }

    /**
     * Uses this view's window token, so it only has an effect while the view is attached; a
     * missing input method service is ignored.
     */
    private void setImeVisibility(boolean visible) {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (visible) {
                imm.showSoftInputFromInputMethod(getWindowToken(), 0);
            } else {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }

    }

    protected void submitQuery() {
        Editable query = searchEditText.getText();
        // Whitespace-only text neither reaches the listener nor hides the keyboard; for example, "
        // " has a trimmed length of 0.
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            if (queryListener != null) {
                queryListener.accepts(query.toString());
            }
            setImeVisibility(false);
        }

    }

    protected void onQueryChanged(CharSequence newText) {
        setClearButtonVisible(!TextUtils.isEmpty(searchEditText.getText()));
        // TextUtils.equals compares content and treats two nulls as equal, so a repeated
        // notification with identical text is not forwarded again.
        if (queryListener != null && !TextUtils.equals(newText, lastQuery)) {
            queryListener.rejects(newText.toString());
        }

        lastQuery = newText.toString();
    }

    public View getSearchButton() {
        return searchButton;
    }

    public void setOnQueryTextListener(StringFilter listener) {
        queryListener = listener;
    }

    public void setSearchHint(int stringResId) {
        searchEditText.setHint(stringResId);
    }

    public void setSearchHint(String hint) {
        searchEditText.setHint(hint);
    }
}
