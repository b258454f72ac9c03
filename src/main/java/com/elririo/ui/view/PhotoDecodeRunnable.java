package com.elririo.ui.view;

import android.graphics.Bitmap;

import com.elririo.utils.BitmapUtils;

/**
 * Decodes photo bytes, builds a stacked bitmap of three layers at the view's size, then signals
 * the view's handler.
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
		Bitmap sb = BitmapUtils.createStackedBitmap(b, +view.width, view.height, 3);
		// The stacked bitmap may be the decoded one itself; it is recycled only when a new one was
		// made.
		if (sb != b) {
			BitmapUtils.recycleBitmap(b);
		}
		view.photo = view.preparePhoto(sb);
		// The photo field is set before the message, so the handler sees the finished photo.
		view.handler.sendEmptyMessage(0);
	}

}
