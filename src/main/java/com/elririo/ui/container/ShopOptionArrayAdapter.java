/*
 * Array adapter that also tracks one selected filter value by position. setValues must supply the
 * value list before setSelectedPosition can resolve a position; otherwise the selection falls back
 * to none.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.elririo.model.shop.ShopProductFilterOptionType;
import com.elririo.model.shop.ShopProductFilterValue;

import java.util.List;

class ShopOptionArrayAdapter<T> extends ArrayAdapter<T> implements ShopFilterSelection {

	final ShopOptionFilterFragment fragment;
	private ShopProductFilterValue selectedValue;
	private List<ShopProductFilterValue> values;
	private ShopProductFilterOptionType optionType;
	/**
	 * -1 means nothing is selected, and getSelectedPosition returns it as is.
	 */
	private int selectedPosition = -1;

	public ShopOptionArrayAdapter(ShopOptionFilterFragment fragment, Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
		this.fragment = fragment;
	}

	public void clearSelection() {
		// Resets only when both a value and a non-negative position are set; otherwise the state
		// is left untouched.
		if (selectedValue != null && selectedPosition >= 0) {
			selectedValue = null;
			selectedPosition = -1;
		}
	}

	public void setSelectedPosition(int selectedPosition) {
		// A negative position, or a null or empty value list, clears the selection; for example
		// setSelectedPosition(2) with three values selects values.get(2).
		if (values != null && !values.isEmpty() && selectedPosition >= 0) {
			this.selectedPosition = selectedPosition;
			selectedValue = values.get(selectedPosition);
		} else {
			this.selectedPosition = -1;
			selectedValue = null;
		}
	}

	public void setOptionType(ShopProductFilterOptionType value) {
		this.optionType = value;
	}

	public void setValues(List<ShopProductFilterValue> value) {
		this.values = value;
	}

	@Override
	public ShopProductFilterValue getSelectedValue() {
		return selectedValue;
	}

	@Override
	public ShopProductFilterOptionType getOptionType() {
		return optionType;
	}

	/**
	 * @return The position of the selected value, as an index into {@link java.util.List
	 * } values
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}
}
