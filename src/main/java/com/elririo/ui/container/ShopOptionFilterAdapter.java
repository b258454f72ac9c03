/*
 * Displays the values of one product filter option either as image swatches or as short text
 * chips, as chosen by ShopOptionFilterFragment.getViewType, and tracks at most one selected value.
 * getView inflates a layout per row, tags each row with its value and remembers every inflated row
 * in views. onClick walks those remembered rows to show the clicked one as selected, or to
 * deselect it on a second click, and resets the rest. A selection can also be preset by position
 * through setSelectedPosition and is then highlighted when that row is drawn.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.model.shop.ShopProductFilterOptionType;
import com.elririo.model.shop.ShopProductFilterValue;
import com.elririo.ui.Colors;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.ShopOptionFilterFragment.ViewType;
import com.elririo.ui.view.LoaderImageView;

import java.util.ArrayList;
import java.util.List;

class ShopOptionFilterAdapter extends BaseListAdapter implements View.OnClickListener, ShopFilterSelection {

	final ShopOptionFilterFragment fragment;
	private ShopProductFilterOptionType optionType;
	private List<ShopProductFilterValue> values;
	/**
	 * Every row view inflated by getView, kept so that clicks and clearSelection can restyle rows
	 * that are on screen or recycled.
	 */
	private ArrayList<View> views;
	private ViewType viewType;
	private ShopProductFilterValue selectedValue;
	/**
	 * Preset position from setSelectedPosition, where -1 means none; only getView compares rows
	 * against it.
	 */
	private int selectedPosition = -1;

	public ShopOptionFilterAdapter(ShopOptionFilterFragment fragment, Context context, ShopProductFilterOptionType type) {
		super(context);
		this.fragment = fragment;
		this.values = type.getValues();
		this.optionType = type;
		views = new ArrayList<View>();
		viewType = ShopOptionFilterFragment.getViewType(fragment, type);
	}

	/**
	 * Marks a row as selected: image rows show the check icon and the selected frame, and text
	 * rows turn bold in the accent colour. Either way the row's tag, set in getView, becomes
	 * selectedValue, so getSelectedValue follows what is shown.
	 */
	private void applySelection(View view) {
		if (viewType == ViewType.Image) {
			View check = view.findViewById(ViewIds.check_icon);
			View frame = view.findViewById(ViewIds.color);
			selectedValue = (ShopProductFilterValue) view.getTag();
			check.setVisibility(View.VISIBLE);
			frame.setBackgroundResource(Drawable2.background_size_option_selected);
		} else if (viewType == ViewType.ShortText) {
			view.setSelected(true);
			selectedValue = (ShopProductFilterValue) view.getTag();
			((TextView) view).setTextColor(fragment.getActivity().getResources().getColor(Colors.accent_1));
			((TextView) view).setTypeface(((TextView) view).getTypeface(), Typeface.BOLD);
		}
	}

	/**
	 * Unhighlights every remembered row with the same styling getView uses for unselected rows,
	 * and drops the preset position.
	 */
	public void clearSelection() {
		selectedPosition = -1;
		for (View v : views) {
			if (viewType == ViewType.Image) {
				View check = v.findViewById(ViewIds.check_icon);
				View frame = v.findViewById(ViewIds.color);
				check.setVisibility(View.GONE);
				frame.setBackgroundDrawable(null);
			} else if (viewType == ViewType.ShortText) {
				TextView textView = (TextView) v;
				textView.setSelected(false);
				textView.setTextColor(fragment.getActivity().getResources().getColor(Colors.text_secondary));
				textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
			}
			selectedValue = null;
		}
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;

	}

	@Override
	public ShopProductFilterValue getSelectedValue() {
		return selectedValue;
	}

	@Override
	public ShopProductFilterOptionType getOptionType() {
		return optionType;
	}

	@Override
	public int getCount() {
		return values == null ? 0 : values.size();
	}

	@Override
	public Object getItem(int position) {
		return values == null || values.isEmpty() ? null : values.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ShopProductFilterValue value = (ShopProductFilterValue) getItem(position);
		View rowView;
		// Only freshly inflated rows get the click listener and are added to views, so each row
		// object is recorded once even when the list recycles it.
		if (view == null) {
			if (viewType == ViewType.Image) {
				rowView = LayoutInflater.from(fragment.getActivity()).inflate(Layout2.color_option_item, parent, false);
			} else {
				rowView = LayoutInflater.from(fragment.getActivity()).inflate(Layout2.size_option_item, parent, false);
			}
			views.add(rowView);
			rowView.setOnClickListener(this);
		} else {
			rowView = view;
		}

		if (viewType == ViewType.Image) {
			LoaderImageView image = (LoaderImageView) rowView.findViewById(ViewIds.color);
			image.loadImage(value.getImageUrl(), 0);
		} else {
			((TextView) rowView).setText(value.getLabel());
		}
		// The tag is rewritten on every bind, so a recycled row hands applySelection and onClick
		// the value it now shows.
		rowView.setTag(value);

		// Highlights the row for the selected position or value, and clears any highlight a
		// recycled view kept from the value it showed before.
		if (position == selectedPosition || (selectedValue != null && value == selectedValue)) {
			applySelection(rowView);
		} else if (viewType == ViewType.Image) {
			rowView.findViewById(ViewIds.check_icon).setVisibility(View.GONE);
			rowView.findViewById(ViewIds.color).setBackgroundDrawable(null);
		} else if (viewType == ViewType.ShortText) {
			TextView textView = (TextView) rowView;
			textView.setSelected(false);
			textView.setTextColor(fragment.getActivity().getResources().getColor(Colors.text_secondary));
			textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
		}

		return rowView;
	}

	@Override
	public void onClick(View v) {
		// The clicked row toggles between selected and unselected and every other row is reset, so
		// at most one row looks selected. For image rows the check icon's visibility holds the
		// selected state; for text rows View.isSelected holds it.
		for (View view : views) {
			if (viewType == ViewType.Image) {
				View check = view.findViewById(ViewIds.check_icon);
				View frame = view.findViewById(ViewIds.color);
				if (v != view) {
					check.setVisibility(View.GONE);
					frame.setBackgroundDrawable(null);
				} else {
					if (check.getVisibility() == View.GONE) {
						applySelection(view);
					} else {
						// A second click on the selected image row clears the selection.
						selectedValue = null;
						check.setVisibility(View.GONE);
						frame.setBackgroundDrawable(null);
					}
				}
			} else if (viewType == ViewType.ShortText) {
				if (v != view) {
					view.setSelected(false);
					((TextView) view).setTextColor(fragment.getActivity().getResources().getColor(Colors.text_secondary));
					((TextView) view).setTypeface(((TextView) view).getTypeface(), Typeface.NORMAL);
				} else {
					if (v.isSelected()) {
						v.setSelected(false);
						selectedValue = null;
						((TextView) view).setTextColor(fragment.getActivity().getResources().getColor(Colors.text_secondary));
						((TextView) view).setTypeface(((TextView) view).getTypeface(), Typeface.NORMAL);
					} else {
						applySelection(view);
					}
				}
			}
		}
	}

}
