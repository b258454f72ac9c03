// Stand-in for the PayPal MPL library object (a billing service), under the names the app calls:
// a() is the instance (null before a(Context, String, int) sets it up). A checkout always answers
// unpaid (cancelled, no pay key) unless a test's own call to setTestAnswer sets another answer.
package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public final class PayPal {

    private static PayPal instance;
    private static int answerCode = Activity.RESULT_CANCELED;
    private static String answerValue;

    private String language;
    private int intSetting;
    private boolean firstFlag;
    private boolean secondFlag;

    private PayPal() {
    }

    public static PayPal a() {
        return instance;
    }

    /** Sets up the library for an application id; environment 0 is the sandbox, 1 live. */
    public static PayPal a(Context context, String appId, int environment) {
        // context, appId and environment are ignored here, so sandbox and live behave alike; the
        // MPL library sets itself up for the server the environment names.
        if (instance == null) {
            instance = new PayPal();
        }
        return instance;
    }

    /**
     * For tests only: how the next checkouts end. Activity.RESULT_OK pays with value as the pay
     * key, PayPalActivity.RESULT_FAILURE fails with value as the error message, anything else
     * cancels.
     */
    public static void setTestAnswer(int resultCode, String value) {
        answerCode = resultCode;
        answerValue = value;
    }

    public void a(String language) {
        this.language = language;
    }

    public void a(int value) {
        this.intSetting = value;
    }

    public void b(boolean flag) {
        this.firstFlag = flag;
    }

    public void c(boolean flag) {
        this.secondFlag = flag;
    }

    public boolean isInitialized() {
        return instance == this;
    }

    public CheckoutButton getCheckoutButton(Context context, int style, int textType) {
        // style and textType are ignored here; the MPL library uses them to choose the button's
        // look and text.
        return new CheckoutButton(context);
    }

    /** The intent of the checkout screen, to be started for a result. */
    public Intent checkout(PayPalPayment payment, Context context, PayPalResultDelegate delegate) {
        // payment is not read here, so its amounts never reach the checkout screen, which answers
        // from setTestAnswer alone; the MPL library sends the payment to the service.
        return new Intent(context, PayPalActivity.class).putExtra(PayPalActivity.EXTRA_DELEGATE, (Serializable) delegate);
    }

    static void answer(Activity activity, PayPalResultDelegate delegate) {
        if (answerCode == Activity.RESULT_OK) {
            if (delegate != null) {
                delegate.onPaymentSucceeded(answerValue, "COMPLETED");
            }
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("com.paypal.android.PAY_KEY", answerValue));
        } else if (answerCode == PayPalActivity.RESULT_FAILURE) {
            if (delegate != null) {
                delegate.onPaymentFailed("FAILURE", null, null, null, answerValue);
            }
            activity.setResult(PayPalActivity.RESULT_FAILURE);
        } else {
            if (delegate != null) {
                delegate.onPaymentCanceled("CANCELED");
            }
            activity.setResult(Activity.RESULT_CANCELED);
        }
    }
}
