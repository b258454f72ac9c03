package com.elririo.utils;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.ListView;

import com.elririo.ui.view.EmptyView;

public class ViewUtils {

	/**
	 * Keeps a single LengthFilter: an existing one is swapped out, otherwise one is appended to
	 * the current filters.
	 */
	public static void setMaxLength(EditText editText, int maxLength) {
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
		// replace the max length filter if it exists
		InputFilter[] filters = editText.getFilters();
		if (filters != null && filters.length > 0) {
			for (int i = 0; i < filters.length; i++) {
				InputFilter f = filters[i];
				if (f instanceof InputFilter.LengthFilter) {
					// This writes into the array returned by getFilters() and applies it with
					// setFilters().
					filters[i] = lengthFilter;
					editText.setFilters(filters);
					return;
				}
			}
			// does not exist force it
			InputFilter[] newArray = new InputFilter[filters.length + 1];
			System.arraycopy(filters, 0, newArray, 0, filters.length);
			newArray[filters.length] = lengthFilter;
			editText.setFilters(newArray);
			return;
		}
		// Reached when the view has no filters at all.
		editText.setFilters(new InputFilter[] { lengthFilter });
	}

	/**
	 * Sets the message string of the empty view of the list view. This list view
	 * must have a list empty attribute set with the {@link EmptyView}
	 * 
	 * @param resId -
	 *            the resource id of the message in string xml
	 */
	public static void setEmptyViewMessageRes(ListView lv, int resId, boolean displaySpin) {
		// A null list, no empty view, or an empty view that is not an EmptyView leaves everything
		// unchanged.
		if (lv == null)
			return;
		if (lv.getEmptyView() == null) {
			return;
		}
		if (lv.getEmptyView() instanceof EmptyView) {
			EmptyView emptyView = (EmptyView) lv.getEmptyView();
			// displaySpin chooses the loading variant, which shows a spinner along with the
			// message.
			if (displaySpin) {
				emptyView.showLoading(resId);
			} else {
				emptyView.showMessage(resId);
			}
		}
	}

	/**
	 * Sets the message string of the empty view of the list view. This list view
	 * must have a list empty attribute set with the {@link EmptyView}
	 * 
	 * @param msg -
	 *            the message text
	 */
	public static void setEmptyViewMessage(ListView lv, String msg, boolean displaySpin) {
		if (lv == null)
			return;
		if (lv.getEmptyView() == null) {
			return;
		}
		if (lv.getEmptyView() instanceof EmptyView) {
			EmptyView emptyView = (EmptyView) lv.getEmptyView();
			if (displaySpin) {
				emptyView.showLoading(msg);
			} else {
				emptyView.showMessage(msg);
			}
		}
	}
}
