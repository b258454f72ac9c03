/*
 * Default cache settings: enabled, using the heap-derived kilobyte budget.
 */
package com.elririo.utils;

public class CacheConfig {
	public int maxSize = BitmapOptionsHelper.cacheSize;
	public boolean enabled = true;
}
