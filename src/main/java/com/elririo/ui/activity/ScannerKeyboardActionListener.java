/*
 * The keypad listener edits activity.manualCodeField in place. onKey handles delete, done and
 * digit codes, onText appends whole strings, and every other key, press and swipe does nothing.
 */
package com.elririo.ui.activity;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;
import com.elririo.utils.log.TrackingManager;

/**
 * The scanner's on-screen numeric keypad: digits go into the manual code field, Delete removes the
 * last one, Done looks the code up as Enter in the field does.
 */
class ScannerKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

	final ProductScannerActivity activity;

	ScannerKeyboardActionListener(ProductScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		Editable text = activity.manualCodeField.getText();
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			if (text.length() > 0) {
				// Removes one character from the end; an empty field is left alone.
				text.delete(text.length() - 1, text.length());
			}
		} else if (primaryCode == Keyboard.KEYCODE_DONE) {
			String code = text.toString();
			// A blank code shows a toast. Otherwise the untrimmed code is first tracked as a
			// manual entry and then looked up, so " 12" is passed as it stands.
			if (TextHelper.isNotBlank(code)) {
				TrackingManager.trackManualEntry(code, true);
				activity.lookupProduct(code);
			} else {
				Toast.makeText(activity, StringResources.no_empty_code, Toast.LENGTH_SHORT).show();
			}
		} else if (primaryCode >= '0' && primaryCode <= '9') {
			text.append((char) primaryCode);
		}
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
		activity.manualCodeField.getText().append(text);
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}
