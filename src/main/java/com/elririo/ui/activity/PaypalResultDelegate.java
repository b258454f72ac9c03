/*
 * Receives PayPal checkout outcomes. Only a failure acts, by storing its message in
 * PaypalActionActivity.errorMessage, which that screen shows when checkout returns code 2.
 */
package com.elririo.ui.activity;

import com.paypal.android.MEP.PayPalResultDelegate;

import java.io.Serializable;

public class PaypalResultDelegate implements PayPalResultDelegate, Serializable {

	private static final long serialVersionUID = 10001L;

	@Override
	public void onPaymentCanceled(String paymentStatus) {
	}
	
	@Override
	public void onPaymentSucceeded(String payKey, String paymentStatus) {
	}

	@Override
	public void onPaymentFailed(String paymentStatus,
				  String correlationID,
				  String payKey,
				  String errorID,
				  String errorMessage) {
		PaypalActionActivity.errorMessage = errorMessage;
	}

}
