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
        if (keyEvent.getAction() != 0 || keyCode != 66) {
            return false;
        }
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 2);
        return true;
    }
}
