/*
 * Holds payment details parsed from JSON and maps the payment_type text to a PaymentMethodType.
 * parseDetails must run before the getters return anything but default values.
 */
package com.elririo.model;

import com.elririo.model.receipt.PaymentInfo;
import com.elririo.model.receipt.PaymentInfo.PaymentMethodType;

import org.json.JSONObject;

class PaymentInfoImpl implements PaymentInfo {
	
	private static final long serialVersionUID = -8616253262595138289L;

	private double amount;
	private double change;
	private String paymentType;
	private long paymentID;
	private String cardholder;
	private String cardNumber;

	void parseDetails(JSONObject json) {
		// Missing numbers default to 0 and missing strings to empty.
		this.amount = json.optDouble("amount", 0);
		this.change = json.optDouble("change", 0);
		this.paymentType = json.optString("payment_type");
		this.paymentID = json.optLong("payment_id", 0);
		this.cardholder = json.optString("card_holder");
		this.cardNumber = json.optString("card_number");
	}

	@Override
	public double getAmount() {
		return amount;
	}
	
	@Override
	public String getLabel() {
		// The label shown is the card number.
		return this.cardNumber;
	}

	@Override
	public PaymentMethodType getMethodType() {
		// Exact, case-sensitive match: "GIFT CARD" gives GiftCard, while "gift card", a null type
		// or any other text gives Unknown.
		PaymentMethodType methodType = PaymentMethodType.Unknown;
		
		if ("CASH".equals(this.paymentType)) {
			methodType = PaymentMethodType.Cash;
		} else if ("CREDIT".equals(this.paymentType)) {
			methodType = PaymentMethodType.Credit;
		} else if ("DEBIT".equals(this.paymentType)) {
			methodType = PaymentMethodType.Debit;
		} else if ("PAYPAL".equals(this.paymentType)) {
			methodType = PaymentMethodType.Paypal;
		} else if ("STORE CREDIT".equals(this.paymentType)) {
			methodType = PaymentMethodType.StoreCredit;
		} else if ("GIFT CARD".equals(this.paymentType)) {
			methodType = PaymentMethodType.GiftCard;
		}
		
		return methodType;
	}
	

	@Override
	public PaymentMethodType getType() {
		// Delegates to getMethodType, so the two always agree.
		return getMethodType();
	}

	@Override
	public String getCardNumber() {
		return this.cardNumber;
	}
}
