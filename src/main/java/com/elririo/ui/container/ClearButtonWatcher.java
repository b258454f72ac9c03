/*
 * Text watcher that hides the host's clear button while the text is blank and shows it otherwise,
 * after every edit. The before-change and on-change callbacks do nothing.
 */
package com.elririo.ui.container;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;

// When text changes show/hide the clear button.
class ClearButtonWatcher implements TextWatcher {
	CreateAccountFragment host;

    ClearButtonWatcher(CreateAccountFragment host) {
        this.host = host;
    }

    @Override
    public void afterTextChanged(Editable text) {
            // The button is looked up in the host's root view on each change, so rootView must be
            // set before the watcher first fires.
            View button = host.rootView.findViewById(ViewIds.clear_button);
            if (TextHelper.isBlank(text.toString())) {
                    button.setVisibility(View.GONE);
            } else {
                    button.setVisibility(View.VISIBLE);
            }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }
}
