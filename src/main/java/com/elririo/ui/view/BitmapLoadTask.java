/*
 * Runnable that decodes a BorderLoaderImageView's image bytes and adds the view's rounded border.
 * It stores the resulting drawable on the view and then signals the view's handler.
 */
package com.elririo.ui.view;

import android.graphics.Bitmap;

import com.elririo.utils.BitmapUtils;

class BitmapLoadTask implements Runnable {

	final BorderLoaderImageView imageView;
	final Object data;
	
	BitmapLoadTask(BorderLoaderImageView imageView, Object data){
		this.imageView=imageView;
		this.data=data;
	}
	
	@Override
	public void run() {
		Bitmap scaledBitmap = imageView.decodeBitmap((byte[]) data);
		Bitmap withBorder = BitmapUtils.addRoundedBorder(scaledBitmap,
				imageView.borderColor, imageView.borderRatio, imageView.radius);
		// The source bitmap is recycled only when addRoundedBorder returned a different bitmap, so
		// the bitmap that is kept is never recycled.
		if (scaledBitmap != withBorder) {
			scaledBitmap.recycle();
		}
		imageView.loadedDrawable = imageView.toDrawable(withBorder);
		// Message 0 tells the handler that loadedDrawable is ready.
		imageView.handler.sendEmptyMessage(0);
	}
	
}
