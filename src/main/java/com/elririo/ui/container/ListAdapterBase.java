/*
 * Keeps the adapter's rows in items and serves the count, items and ids from that list. setItems
 * forwards to setData, and setData to replaceItems, so overriding replaceItems changes both entry
 * points. Item ids are just positions.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a flat list of entries. setData and setItems hand the new data to replaceItems,
 * which by default takes a collection as the entries; subclasses that flatten other data override
 * it, and draw section and row entries through getSectionView and getRowView.
 */
public abstract class ListAdapterBase extends BaseAdapter {

	protected Context context;

	/**
	 * Stays null when the adapter is built with a null context.
	 */
	protected LayoutInflater inflater;

	/**
	 * The same list object is cleared and refilled rather than replaced.
	 */
	protected List<Object> items = new ArrayList<Object>();

	public ListAdapterBase(Context context) {
		this.context = context;
		if (context != null) {
			inflater = LayoutInflater.from(context);
		}
	}

	public void setData(Object data) {
		replaceItems(data);
	}

	public void setItems(Object data) {
		setData(data);
	}

	/**
	 * Null empties the list.
	 */
	public void replaceItems(Object data) {
		items.clear();
		if (data != null) {
			// Anything that is not a Collection throws ClassCastException here. Because the clear
			// has already run, the list is left empty.
			items.addAll((Collection<?>) data);
		}
	}

	protected View getSectionView(Object entry, View view, ViewGroup parent) {
		// Both draw hooks throw unless a subclass overrides them.
		throw new RuntimeException("You should implement your own getSectionView method");
	}

	protected View getRowView(Object entry, View view, ViewGroup parent) {
		throw new RuntimeException("You should implement your own getRowView method");
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list throws IndexOutOfBoundsException from List.get.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}
}
