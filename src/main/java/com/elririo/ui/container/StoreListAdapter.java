/*
 * Adapter that shows a list of Page stores, each row with a logo, a cover image and the store
 * name. setData replaces the whole list with the given result, which must be a List of Page.
 * getItem returns null for positions past the end.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.Page;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;

import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends BaseListAdapter {
	private double latitude = 19.0759, longitude = 72.8776; //default location: mumbai, india.
	private Location location;

	private List<Page> pages = new ArrayList<Page>();

	public StoreListAdapter(Context context) {
		super(context);
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	@Override
	public void setData(Object result) {
		// Clearing first means a null result empties the list, so isEmpty then reports true.
		pages.clear();
		if (result!=null) {
			pages.addAll((List<Page>)result);
		}
	}

	@Override
	public int getCount() {
		return pages != null ? pages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position out of range yields null instead of throwing.
		return pages != null && position < getCount() ? pages.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is rebound in full, so every field below has to be set on each call.
			convertView = inflater.inflate(Layout2.store_list_item, parent, false);
		}
		Page item = (Page)getItem(position);

		LoaderImageView logoView = (LoaderImageView) convertView.findViewById(ViewIds.logo_image);
		// The logo is loaded from getPictureUrl and the store image from getCoverImageUrl; the
		// second argument is 0 for both.
		logoView.loadImage(item.getPictureUrl(), 0);
		logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		LoaderImageView storeView = (LoaderImageView) convertView.findViewById(ViewIds.store_image);
		storeView.loadImage(item.getCoverImageUrl(), 0);
		storeView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		((TextView) convertView.findViewById(ViewIds.store_description)).setText(item.getName());
		return convertView;
	}

	@Override
	public boolean isEmpty() {
		// Based on the page count, so StoreListFragment loads again on resume whenever no pages
		// are held.
		return getCount() == 0;
	}
}
