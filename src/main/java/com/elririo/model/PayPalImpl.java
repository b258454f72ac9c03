/*
 * Fixed PayPal payment method whose label, type and id are constants, so every instance is alike
 * and holds no parsed state.
 */
package com.elririo.model;

import com.elririo.model.shop.PaymentMethod;

class PayPalImpl implements PaymentMethod {

	private static final long serialVersionUID = 8250133059778925349L;

	@Override
	public String getLabel() {
		return "PayPal";
	}

	@Override
	public PaymentMethod.Type getType() {
		return PaymentMethod.Type.PayPal;
	}

	@Override
	public String getId() {
		return "paypal";
	}
}
