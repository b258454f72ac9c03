/*
 * Holds one option type of a product with the values this product offers, the current choice, a
 * summary row and a chooser view. The constructor adds both views to the activity's
 * selectedOptionsLayout and optionsPanel. Chooser taps go through OptionValueClickListener, which
 * sets selectedValue and calls onOptionSelected.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elririo.model.shop.ShopProductOptionType;
import com.elririo.model.shop.ShopProductOptionValue;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.ShopProductOptionView;
import com.elririo.ui.view.SizeOptionPicker;

import java.util.ArrayList;
import java.util.List;

class ProductOptionGroup {
	final ProductDetailsActivity activity;
	ShopProductOptionType type;
	List<ShopProductOptionValue> values;
	ShopProductOptionValue selectedValue;
	ShopProductOptionView chooser;
	LinearLayout view;

	public ProductOptionGroup(
			final ProductDetailsActivity activity,
			final ShopProductOptionType type,
			final List<ShopProductOptionValue> options,
			final ShopProductOptionValue selected) {
		this.activity = activity;
		this.type = type;
		selectedValue = selected;

		// Values keep the order of the type's own list, limited to those in options; a value in
		// options but not in the type is left out.
		List<ShopProductOptionValue> prodValues = new ArrayList<ShopProductOptionValue>();
		for (ShopProductOptionValue value : type.getValues()) {
			if (options.contains(value)) {
				prodValues.add(value);
			}
		}
		values = prodValues;

		// Order matters: the summary view must exist before refreshView runs, and the chooser
		// before applySelection, which refreshes the chooser's labels.
		createView();
		refreshView();
		createChooser();
		applySelection(options, true);
	}

	private void createView() {
		view = (LinearLayout) activity.getLayoutInflater().inflate(Layout2.selected_option_value, null);
		((TextView) view.findViewById(ViewIds.option_name)).setText(type.getTypeName() + ":");
		((TextView) view.findViewById(ViewIds.option_value)).setText((selectedValue != null) ? selectedValue.getValueName() : "null");
		activity.selectedOptionsLayout.addView(view);
		view.setVisibility(View.GONE);
	}

	private void createChooser() {
		// Only the exact type name "Size" gets a SizeOptionPicker; every other name, other
		// capitalisations included, gets the generic chooser.
		if ("Size".equals(type.getTypeName())) {
			chooser = new SizeOptionPicker(activity, type, values, selectedValue);
		}
		else {
			chooser = new ShopProductOptionView(activity, type, values, selectedValue);
		}

		chooser.setOnItemClickListener(new OptionValueClickListener(this));
		activity.optionsPanel.addView(chooser);
	}

	public void refreshView() {
		if (selectedValue != null) {
			view.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(ViewIds.option_value)).setText(selectedValue.getValueName());
		}
		else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks each value of this group available when options contains it. With valuesValid false
	 * the current choice is also dropped, but the summary row is not updated here.
	 */
	public void applySelection(List<ShopProductOptionValue> options, boolean valuesValid) {
		for (ShopProductOptionValue value : values) {
			value.setAvailable(options.contains(value));
		}
		if (!valuesValid) {
			selectedValue = null;
		}
		chooser.refreshOptionLabels(valuesValid);
	}

	public ShopProductOptionType getType() { return type; }
	public ShopProductOptionView getChooser() { return chooser; }
	public ShopProductOptionValue getSelectedValue() { return selectedValue; }

	public View getView() { return view; }

	/**
	 * Groups compare equal by option type alone, whatever their values or choice.
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof ProductOptionGroup) ? 
				((ProductOptionGroup) o).getType().equals(this.getType()) : false;
	}
}
