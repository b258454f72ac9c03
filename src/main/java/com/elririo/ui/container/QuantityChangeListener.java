/*
 * Recomputes the three shown totals when a quantity is picked from a spinner.
 */
package com.elririo.ui.container;

import android.view.View;
import android.widget.AdapterView;

import com.elririo.utils.CurrencyFormatter;

class QuantityChangeListener implements AdapterView.OnItemSelectedListener {

	final GiftingReviewFragment fragment;

	QuantityChangeListener(GiftingReviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions start at 0, so position 2 gives quantity 3, and a per-unit total of 10 shows
		// 30.
		fragment.quantity = position + 1;
		fragment.totalBeforeDiscountText.setText(CurrencyFormatter.formatAmount(fragment.totalBeforeDiscount
				* fragment.quantity));
		fragment.totalAfterDiscountText.setText(CurrencyFormatter.formatAmount(fragment.totalAfterDiscount
				* fragment.quantity));
		fragment.totalDiscountedText.setText(CurrencyFormatter.formatAmount(fragment.discountAmount
				* fragment.quantity));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
