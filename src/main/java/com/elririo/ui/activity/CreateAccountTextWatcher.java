/*
 * Refreshes the create-account form state whenever the watched text field changes.
 */
package com.elririo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

class CreateAccountTextWatcher implements TextWatcher {

    final CreateAccountActivity activity;

    CreateAccountTextWatcher(CreateAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // This is called once before and once after every edit, so the form state is recomputed
        // for both the old and the new text.
        activity.updateFieldState();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateFieldState();
    }
}
