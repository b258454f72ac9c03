/*
 * Keeps the clear button in step with a text field, hiding it when the text is blank and showing
 * it otherwise after each edit.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;

class ClearButtonVisibilityWatcher implements TextWatcher {

    final Activity activity;

    ClearButtonVisibilityWatcher(Activity activity) {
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
        // The button is looked up again on every change, so it must exist in the activity's layout
        // whenever the text changes, or setVisibility is called on null.
        View button = activity.findViewById(ViewIds.clear_button);
        if (TextHelper.isBlank(s.toString())) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
        }
    }
}
