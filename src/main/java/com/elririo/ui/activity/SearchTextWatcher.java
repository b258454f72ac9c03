package com.elririo.ui.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;

/**
 * Shows the search box's clear button (id clear_button of the owner's layout) while the field
 * holds text. Owners: SearchBoxActivity and StoreLocatorActivity.
 */
class SearchTextWatcher implements TextWatcher {

	final Activity activity;

	SearchTextWatcher(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		View clearButton = activity.findViewById(ViewIds.clear_button);
		if (clearButton != null) {
			clearButton.setVisibility(TextHelper.isNotBlank(s.toString()) ? View.VISIBLE : View.GONE);
		}
	}
}
