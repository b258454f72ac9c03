/*
 * Receives PayPal payment outcomes; only a failure has an effect, storing its error message in
 * GiftingReviewFragment.payPalError for the dialog that onActivityResult shows on result code 2.
 */
package com.elririo.ui.container;

import com.paypal.android.MEP.PayPalResultDelegate;

import java.io.Serializable;

class PayPalDelegate implements PayPalResultDelegate, Serializable {

    private static final long serialVersionUID = 167570003662505764L;

    PayPalDelegate()
    {

    }

    @Override
    public void onPaymentSucceeded(String payKey, String status)
    {
    }

    @Override
    public void onPaymentFailed(String timestamp, String ack, String correlationId, String errorId, String errorMessage)
    {
        GiftingReviewFragment.payPalError = errorMessage;
    }

    @Override
    public void onPaymentCanceled(String payKey)
    {

    }
}
