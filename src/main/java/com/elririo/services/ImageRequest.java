/*
 * Fetches an image by URL, decodes it, optionally rounds its corners to maxSize, and caches and
 * returns the result as PNG bytes. Cached bytes are returned without decoding unless forceRefresh
 * is set. The cache key combines URL and maxSize, so each size is stored separately. Work runs on
 * the priority or background executor depending on isPriority.
 */
package com.elririo.services;

import android.graphics.Bitmap;

import com.elririo.utils.BitmapUtils;
import com.elririo.utils.RequestQueue;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;

public class ImageRequest extends BaseHttpService {

	private int maxSize = 0;
	private boolean forceRefresh = false;
	private String imageUrl;

	public static byte[] readCachedImage(String url) {
		return url == null ? null : CacheManager.getInstance().readFile(CacheManager.keyFor(url), SettingsManager.getInstance().getImageCacheTimeout());
	}

	@Override
	protected final void performRequest() {
		byte[] resp = null;
		if (TextHelper.isBlank(imageUrl)) {
			notifyError(new Exception("Empty image URL"));
		} else {
			RequestQueue.getInstance().cancel(this);

			// Trimmed before the cache key is built, so URLs differing only in surrounding spaces
			// share one entry.
			imageUrl = imageUrl.trim();
			CacheManager cm = CacheManager.getInstance();
			if (!forceRefresh) resp = cm.readFile(CacheManager.keyFor(imageUrl, maxSize), SettingsManager.getInstance().getImageCacheTimeout());

			if(resp != null) { // present from cache
				notifySuccess(resp);
			} else {
				try {
					if (resp == null) resp = sendJson(imageUrl, null);
				} catch (Exception e) {
					notifyError(e);
				}

				// A failed fetch leaves resp null, so after the error above nothing here runs.
				if (resp != null) {
					Bitmap src = BitmapUtils.decodeBytesForDisplay(AppStateManager.getInstance().getApplicationContext(), resp);
					if (src == null) {
						notifyError(new Exception("Unrecognized image format"));
					} else {
						Bitmap dest;
						// maxSize 0 passes the decoded bitmap through unchanged; setMaxSize maps
						// negative sizes to 0.
						if (maxSize > 0) {
							dest = BitmapUtils.roundCorners(src, maxSize);
							// roundCorners can return the source itself; recycling it then would
							// free the bitmap about to be compressed.
							if (dest != src) BitmapUtils.recycleBitmap(src);
						} else {
							dest = src;
						}
						ByteArrayOutputStream bas = new ByteArrayOutputStream();
						// Re-encoding makes both cached and returned bytes PNG, whatever format
						// the server sent.
						dest.compress(Bitmap.CompressFormat.PNG, 100, bas);
						BitmapUtils.recycleBitmap(dest);

						cm.saveFile(bas.toByteArray(), CacheManager.keyFor(imageUrl, maxSize));
						notifySuccess(bas.toByteArray());
					}
				}
			}
		}
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize > 0 ? maxSize : 0;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	@Override
	public boolean isFinished() {
		// A null URL counts as finished, as there is nothing to load.
		return ((imageUrl == null) || (readCachedImage(imageUrl) != null));
	}

	@Override
	protected ExecutorService getExecutor() {
		return isPriority() ? ServiceFactory.getInstance().getPriorityExecutor() : ServiceFactory.getInstance().getBackgroundExecutor();
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
