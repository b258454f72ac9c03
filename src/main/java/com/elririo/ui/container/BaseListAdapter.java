/*
 * Base adapter for subclasses to extend: the constructor gets a LayoutInflater from the given
 * context, and setData and setItems store one untyped data object. By default there is no item at
 * any position, the item id equals the position and there is a single view type.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseListAdapter extends BaseAdapter {

	public BaseListAdapter(Context con) {
		context = con;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The default throws at runtime, so a subclass that shows headers must override this.
	 */
	protected View getHeaderView(Object item, View view, ViewGroup viewGroup) {
		throw new RuntimeException("You should implement your selft getHeaderView method");
	}

	protected LayoutInflater inflater;

	protected Context context;

	protected Object data;

	public void setData(Object data) {
		this.data = data;
	}

	public void setItems(Object items) {
		setData(items);
	}

	/**
	 * A subclass that draws rows must override this, because the default throws.
	 */
	protected View getItemView(Object item, View view, ViewGroup viewGroup) {
		throw new RuntimeException("You should implement your selft getItemView method");
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}
}
