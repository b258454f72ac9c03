/*
 * Reacts to a new quantity picked in a cart row's spinner. It stores the quantity on the item,
 * rewrites the row's quantity and line total texts, then asks the activity to recompute the cart
 * total.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elririo.model.shop.ShoppingCartItem;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.SpinnerUtils;
import com.elririo.utils.TextHelper;

class CartQuantitySpinnerListener implements AdapterView.OnItemSelectedListener {
	final ShoppingCartActivity activity;
	final Spinner spinner;
	final ShoppingCartItem item;
	final View view;

	CartQuantitySpinnerListener(ShoppingCartActivity activity, Spinner spinner, ShoppingCartItem item, View view) {
		super();
		this.activity = activity;
		this.spinner = spinner;
		this.item = item;
		this.view = view;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
		// The value is read from the spinner itself rather than from the position. A non-numeric
		// entry makes parseInt throw NumberFormatException.
		int selectedValue = Integer.parseInt(SpinnerUtils.getSelectedValue(spinner));

		// Spinners also report a selection when first laid out. This comparison skips all work
		// when the value matches the stored quantity, for example a row holding 2 that shows 2.
		if (selectedValue != this.item.getQuantity()) {
			this.item.setQuantity(selectedValue);
			TextView quantity = (TextView) view.findViewById(ViewIds.product_quantity);
			quantity.setText(TextHelper.formatMessage(TextHelper.getAppString(StringResources.quantity_x), selectedValue));

			TextView total = (TextView) view.findViewById(ViewIds.total);
			// The line total is read after setQuantity, so it reflects the new quantity.
			total.setText(TextHelper.formatMessage(TextHelper.getAppString(StringResources.total_x), CurrencyFormatter.formatAmount(this.item.getTotal())));

			activity.updateTotal();
		}
	}

	/**
	 * No selection leaves the item unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
