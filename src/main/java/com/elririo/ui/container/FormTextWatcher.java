/*
 * A TextWatcher that uses only afterTextChanged and calls the fragment's validateAll(false) after
 * every edit.
 */
package com.elririo.ui.container;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the loyalty form after each edit, without showing errors, so the submit button is
 * enabled once every field passes.
 */
class FormTextWatcher implements TextWatcher {

    final CreateLoyaltyFragment2 fragment;

    FormTextWatcher(CreateLoyaltyFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once per change, so the whole form is validated on every keystroke.
        fragment.validateAll(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
