/*
 * LruCache behind BitmapOptionsHelper that charges each drawable in kilobytes against the budget.
 * When an entry leaves, it clears the retain mark that put set on a RecyclingBitmapDrawable.
 */
package com.elririo.utils;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

class ImageLruCache extends LruCache<String, BitmapDrawable> {
	final BitmapOptionsHelper owner;

	ImageLruCache(BitmapOptionsHelper owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

	// Entries are measured in kilobytes, each counting at least one.
	@Override
	protected int sizeOf(String key, BitmapDrawable value) {
		int result = BitmapOptionsHelper.sizeOf(value) / 1024;
		// Integer division rounds down, so 3000 bytes gives 2 and 800 bytes gives 0, which is then
		// raised to 1.
		result = result == 0 ? 1 : result;
		return result;
	}

	@Override
	protected void entryRemoved(boolean evicted, String key,
			BitmapDrawable oldValue, BitmapDrawable newValue) {
		// LruCache calls this on eviction, explicit removal and replacement alike; only the
		// outgoing value is released.
		if (RecyclingBitmapDrawable.class.isInstance(oldValue))
			((RecyclingBitmapDrawable) oldValue).retainForTarget(false);
	}
}
