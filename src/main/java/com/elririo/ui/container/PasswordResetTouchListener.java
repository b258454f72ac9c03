/*
 * Reports every touch on the password reset root view as handled, so it is not passed on to the
 * views behind the form.
 */
package com.elririo.ui.container;

import android.view.MotionEvent;
import android.view.View;

class PasswordResetTouchListener implements View.OnTouchListener {

    final ForgotPasswordFragment fragment;

    PasswordResetTouchListener(ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
