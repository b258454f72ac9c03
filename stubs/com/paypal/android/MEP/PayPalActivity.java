// Stand-in for the PayPal MPL checkout screen (billing service): shows nothing and finishes at once
// with the answer PayPal holds (unpaid unless a test set another).
package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;

public class PayPalActivity extends Activity {

    public static final int RESULT_FAILURE = 2;
    static final String EXTRA_DELEGATE = "com.paypal.android.MEP.DELEGATE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayPal.answer(this, (PayPalResultDelegate) getIntent().getSerializableExtra(EXTRA_DELEGATE));
        finish();
    }
}
