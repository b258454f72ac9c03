// Stand-in for the PayPal MPL CheckoutButton (billing service): a plain button that stays disabled
// after a click until updateButton() or reset().
package com.paypal.android.MEP;

import android.content.Context;
import android.widget.Button;

public class CheckoutButton extends Button {

    CheckoutButton(Context context) {
        super(context);
        setText("PayPal");
    }

    @Override
    public boolean performClick() {
        setEnabled(false);
        return super.performClick();
    }

    public void updateButton() {
        setEnabled(true);
    }

    public void reset() {
        setEnabled(true);
    }
}
