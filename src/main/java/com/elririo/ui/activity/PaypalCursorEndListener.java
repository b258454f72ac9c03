/*
 * Click listener that moves the cursor in the activity's quantity field to the end of its text, so
 * new digits are added after the existing ones.
 */
package com.elririo.ui.activity;

import android.view.View;

class PaypalCursorEndListener implements View.OnClickListener {
    final PaypalActionActivity activity;

    PaypalCursorEndListener(PaypalActionActivity paypalActionActivity) {
        this.activity = paypalActionActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.quantityEdit.setSelection(this.activity.quantityEdit.getText().length());
    }
}
