/*
 * A LoaderImageView that adds its border settings to the image cache key and hands loaded photos
 * to a PhotoDecodeRunnable posted on the view's handler.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elririo.services.ServiceRequest;
import com.elririo.utils.BitmapUtils;

import java.util.Arrays;

public class StackedPhotoLoaderImageView extends LoaderImageView {
	int borderColor = -1;
	int borderRatio = 32;
	private int stackLayer = 3;
	
	public StackedPhotoLoaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String cacheKey(String url) {
		// radius, borderRatio and borderColor are appended as query parameters, so the same url
		// with different border settings gets its own cache entry.
		return BitmapUtils.appendQueryParams(url, 
			Arrays.asList(new String[] {"radius", "borderWidth", "borderColor"}), 
			Arrays.asList(new String[] {
				String.valueOf(radius), 
					String.valueOf(borderRatio), 
					String.valueOf(borderColor)
			}));
	}

	@Override
	public void onSuccess(ServiceRequest request, Object result) {
		// Clears the pending request, then defers the decode to the handler instead of doing it
		// inside this callback.
		imageRequest = null;
		handler.post(new PhotoDecodeRunnable(this, result));
	}

	/**
	 * Only stores the value; it takes effect in the cache key of the next load.
	 */
	public void setBorderColor(int color) {
		borderColor = color;
	}
	
	public void setBorderRatio(int ratio) {
		borderRatio = ratio;
	}
	
	public void setStackLayer(int count) {
		stackLayer = count;
	}
}
