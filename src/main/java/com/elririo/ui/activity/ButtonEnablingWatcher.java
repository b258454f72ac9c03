/*
 * Watches a text field and sets the given button's enabled state after every edit; the before and
 * during callbacks do nothing.
 */
package com.elririo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.elririo.utils.TextHelper;

/**
 * Enables the comment's Post button only while the typed comment is not blank.
 */
class ButtonEnablingWatcher implements TextWatcher {

	final PostCommentActivity activity;
	final Button button;

	ButtonEnablingWatcher(PostCommentActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The state is recomputed from the whole text on each edit, so deleting back to blank
		// disables the button again.
		button.setEnabled(!TextHelper.isBlank(s.toString()));
	}
}
