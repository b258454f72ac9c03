/*
 * Keeps a lazily created singleton memory cache of BitmapDrawables keyed by string, with a budget
 * of one eighth of the VM heap limit in kilobytes. ImageLruCache measures entries through the
 * static sizeOf here. put marks a RecyclingBitmapDrawable as retained before storing it, and the
 * cache clears that mark when the entry leaves. With caching disabled in CacheConfig, get returns
 * null and put does nothing.
 */
package com.elririo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import com.elririo.utils.settings.SettingsManager;

public class BitmapOptionsHelper {

	private static final int maxSize;
	static final int cacheSize;

	static {
		// The heap limit is in KB: a 64 MB limit gives 65536, and so a cache budget of 8192 KB.
		maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
		cacheSize = maxSize / 8;
	}

	public static int sizeOf(BitmapDrawable bd) {
		final Bitmap bitmap = bd.getBitmap();
		if (bitmap == null)
			return 0;
		// getByteCount exists only from API 12, so older devices multiply row bytes by height.
		if (SettingsManager.getInstance().supportsApi12())
			return bitmap.getByteCount();
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	private static BitmapOptionsHelper instance = null;
	private CacheConfig config;
	private LruCache<String, BitmapDrawable> cache;

	private BitmapOptionsHelper() {
		initCache(new CacheConfig());
	}

	public static BitmapOptionsHelper getInstance() {
		if (instance == null)
			instance = new BitmapOptionsHelper();
		return instance;
	}

	public static void prepareOptions(final BitmapFactory.Options options) {
	}

	private void initCache(CacheConfig config) {
		this.config = config;
		if (this.config.enabled)
			cache = new ImageLruCache(this, this.config.maxSize);
	}

	public BitmapDrawable get(final String identity) {
		return cache != null ? cache.get(identity) : null;
	}

	public void put(final String identity, final BitmapDrawable value) {
		if (identity != null && value != null && cache != null) {
			if (RecyclingBitmapDrawable.class.isInstance(value))
				((RecyclingBitmapDrawable)value).retainForTarget(true);
			cache.put(identity, value);
		}
	}
}
