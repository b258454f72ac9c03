/*
 * Background task that writes the captured bitmap to the camera screen's output path, then reports
 * RESULT_OK and closes that screen.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;

class PictureSaveRunnable implements Runnable {

    final PictureSaveCallback callback;
    final Bitmap bitmap;

    PictureSaveRunnable(PictureSaveCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        CameraActivity.saveBitmap(bitmap, callback.activity.outputPath);

        // The result is set only after saveBitmap returns, so the caller sees OK only once the
        // write call has finished.
        callback.activity.setResult(Activity.RESULT_OK);
        callback.activity.finish();
    }
}
