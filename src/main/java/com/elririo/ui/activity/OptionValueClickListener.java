/*
 * Handles a tap on an option value taken from the tapped view's tag. Only a non-null value
 * different from the current choice updates the group and notifies the activity.
 */
package com.elririo.ui.activity;

import android.view.View;

import com.elririo.model.shop.ShopProductOptionValue;

class OptionValueClickListener implements View.OnClickListener {
	final ProductOptionGroup option;

	/**
	 * Constructor.
	 * @param option	ProductOptionGroup.
	 */
	OptionValueClickListener(final ProductOptionGroup option) {
		this.option = option;
	}
	
	@Override
	public void onClick(View v) {
		ShopProductOptionValue newValue = (ShopProductOptionValue) v.getTag();
		if ((newValue != null) && !newValue.equals(option.selectedValue)) {
			option.selectedValue = newValue;
			option.activity.onOptionSelected(option);
		}
	}
}
