/*
 * Key listener that hides the soft keyboard of the PayPal screen when Enter is pressed, and
 * consumes that key.
 */
package com.elririo.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PaypalEnterKeyListener implements View.OnKeyListener {
    final PaypalActionActivity activity;

    PaypalEnterKeyListener(PaypalActionActivity paypalActionActivity) {
        this.activity = paypalActionActivity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only Enter key-down is handled. Key-up and every other key return false, so their normal
        // handling goes on.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return true;
    }
}
