/*
 * Bitmap drawable that counts display and target holders and recycles its bitmap once both counts
 * drop to zero, but only after it has been displayed at least once. Each retain call with true
 * needs a matching call with false.
 */
package com.elririo.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RecyclingBitmapDrawable extends BitmapDrawable {

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	private boolean displayed;
	private int targetRefs = 0;
	private int displayRefs = 0;

	private synchronized void recycleIfUnused() {
		// For example, shown once and then released: displayRefs goes from 1 to 0 and displayed is
		// true, so the bitmap is recycled.
		if (targetRefs <= 0 && displayRefs <= 0 && displayed && isBitmapValid()) {
			getBitmap().recycle();
		}
	}

	private synchronized boolean isBitmapValid() {
		Bitmap bitmap = getBitmap();
		return (bitmap != null && !bitmap.isRecycled());
	}

	public void retainForDisplay(boolean flag) {
		synchronized (this) {
			if (flag) {
				displayRefs++;
				displayed = true;
			} else {
				displayRefs--;
			}
		}

		recycleIfUnused();
	}

	public void retainForTarget(boolean flag) {
		synchronized (this) {
			if (flag) {
				targetRefs++;
			} else {
				targetRefs--;
			}
		}
		recycleIfUnused();
	}

}
