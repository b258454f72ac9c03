package com.elririo.ui.view;

import android.graphics.Bitmap;

import com.elririo.utils.BitmapUtils;

/**
 * Decodes photo bytes, builds a stacked bitmap of three layers in the view's border colour and
 * ratio, then signals the view's handler.
 */
class PhotoDecodeRunnable implements Runnable {
	final StackedPhotoLoaderImageView view;
	final Object data;
	PhotoDecodeRunnable(StackedPhotoLoaderImageView view, Object data) {
		this.view = view;
		this.data = data;
	}
	
	@Override
	public void run() {
		// decode the bytes, build the stacked photo and notify the handler
		Bitmap b = view.decodeBitmap((byte[]) data);
		Bitmap sb = BitmapUtils.createStackedBitmap(b, view.borderColor, view.borderRatio, 3);
		// The stacked bitmap may be the decoded one itself; it is recycled only when a new one was
		// made.
		if (sb != b) {
			BitmapUtils.recycleBitmap(b);
		}
		view.loadedDrawable = view.toDrawable(sb);
		// The drawable is set before the message, so the handler sees the finished photo.
		view.handler.sendEmptyMessage(0);
	}

}
