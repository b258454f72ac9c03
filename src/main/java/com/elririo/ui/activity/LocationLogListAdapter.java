/*
 * Supplies the activity's fileNames array to a list, one plain TextView per name. The array is
 * read on every call and never held apart from the activity. Data set observers are ignored, so
 * the list is not told when fileNames changes.
 */
package com.elririo.ui.activity;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Adapter to fill the list of log file names.
 */
class LocationLogListAdapter implements ListAdapter {
	
	final LocationLogListActivity items;
	
	/**
	 * Constructs an adapter for the given activity.
	 * @param foundLocations Location log list activity.
	 */
	LocationLogListAdapter(LocationLogListActivity foundLocations) {
		items = foundLocations;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	@Override
	public int getCount() {
		return items.fileNames.length;
	}
	@Override
	public Object getItem(int position) {
		return items.fileNames[position];
	}
	@Override
	public long getItemId(int position) {
		// Ids are name hash codes, and two names can share a hash, which fits hasStableIds
		// returning false.
		return items.fileNames[position].hashCode();
	}
	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled TextView only gets new text; its text size was set when it was first created.
		if(convertView != null && convertView instanceof TextView) {
			((TextView) convertView).setText(items.fileNames[position]);
		} else {
			// With a plain float, setTextSize uses scaled pixels, so 22 follows the user's font
			// scale.
			convertView = new TextView(items);
			((TextView) convertView).setTextSize(22);
			((TextView) convertView).setText(items.fileNames[position]);
		}
		return convertView;
	}
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public boolean isEmpty() {
		if(items.fileNames.length == 0) {
			return true;
		}
		return false;
	}
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Do nothing - Data is static
	}
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Do nothing - Data is static
	}
}
