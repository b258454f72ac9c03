package com.elririo.ui.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.elririo.ui.Colors;
import com.elririo.utils.TextHelper;

/**
 * Watches a field and colors it black if its text reaches the minimum length, or with the
 * warning color otherwise.
 */
class LinkGiftCardAmountTextWatcher implements TextWatcher {

	final LinkGiftCardActivity activity;
	private EditText field;
	private int minLength;

	/**
	 * Creates a new text watcher object for the given gift card activity, EditText field and
	 * minimum length of entry.
	 * @param parent Gift card activity.
	 * @param amountField Watched field.
	 * @param minLength Minimum length of entry.
	 */
	public LinkGiftCardAmountTextWatcher(LinkGiftCardActivity parent, EditText amountField,
			int minLength) {
		activity = parent;
		this.field = amountField;
		this.minLength = minLength;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Text turns black once its length reaches minLength and uses the warning color otherwise.
		// For example, with minLength 2, "5" is a warning and "50" is black.
		if(!TextHelper.isEmptyObject(field.getText()) && field.getText().length() >= minLength)
			field.setTextColor(Color.BLACK);
		else{
			// getColor(int) is deprecated on newer API levels but still works.
			field.setTextColor(activity.getResources().getColor(Colors.warning_text_color));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
