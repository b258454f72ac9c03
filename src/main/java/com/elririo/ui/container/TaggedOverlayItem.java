/*
 * Map overlay item that also carries a value of type T, so code handling the item can get its
 * object back through getValue.
 */
package com.elririo.ui.container;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class TaggedOverlayItem<T> extends OverlayItem {
	
	private T value;

	public TaggedOverlayItem(GeoPoint point, String title, String snippet, T value) {
		super(point, title, snippet);
		this.value = value;
	}
	
	public T getValue(){
		return this.value;
	}
}
