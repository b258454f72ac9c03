/*
 * Decodes the image bytes, stores the resulting drawable on the view, then sends message 0 to the
 * view's handler to show it.
 */
package com.elririo.ui.view;

import android.graphics.Bitmap;

class ImageDecodeTask implements Runnable
{
    final LoaderImageView view;
    final Object bytes;

    ImageDecodeTask(LoaderImageView view, Object bytes)
    {
        this.view = view;
        this.bytes = bytes;
    }

    @Override
    public void run()
    {
        // bytes must be a byte[]; any other type makes this cast throw ClassCastException.
        Bitmap bitmap = view.decodeBitmap((byte[]) bytes);

        view.loadedDrawable = view.toDrawable(bitmap);;

        view.handler.sendEmptyMessage(0);
    }
}
