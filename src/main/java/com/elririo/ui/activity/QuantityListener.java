/*
 * Handles a quantity change in a checkout item's spinner. It stores the new quantity on the item,
 * shows the item's new total in its price view, and refreshes the checkout summary.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elririo.model.shop.ShoppingCartItem;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.ShopCheckoutItemView;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.SpinnerUtils;

class QuantityListener implements AdapterView.OnItemSelectedListener {
	final ShoppingCheckoutActivity activity;
	final Spinner spinner;
	final ShoppingCartItem item;
	final ShopCheckoutItemView view;

	QuantityListener(ShoppingCheckoutActivity activity, Spinner spinner, ShoppingCartItem item, ShopCheckoutItemView view) {
		super();
		this.activity = activity;
		this.spinner = spinner;
		this.item = item;
		this.view = view;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
		// parseInt throws NumberFormatException if the spinner value is not a number.
		int selectedValue = Integer.parseInt(SpinnerUtils.getSelectedValue(spinner));

		// Skips the initial selection callback and any pick equal to the current quantity, for
		// example 3 while the item already holds 3.
		if (selectedValue != this.item.getQuantity()) {
			this.item.setQuantity(selectedValue);
			TextView total = (TextView) view.findViewById(ViewIds.price);
			total.setText(CurrencyFormatter.formatAmount(this.item.getTotal()));
			activity.refreshSummary();
		}
	}

	/**
	 * No selection leaves the item as it was.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
