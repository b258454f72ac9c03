/*
 * Turns captured image bytes into a downsampled, rotated bitmap for the camera screen. It then
 * saves the bitmap on a separate thread while the preview restarts.
 */
package com.elririo.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;
import android.view.View;

import com.elririo.ui.ViewIds;
import com.elririo.utils.BitmapUtils;

class PictureSaveCallback implements Camera.PictureCallback {

    final CameraActivity activity;

    PictureSaveCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {

        activity.findViewById(ViewIds.loading).setVisibility(View.VISIBLE);

        activity.pictureView.setImageDrawable(null);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The sample size is worked out from the byte count and 1048576 (1024 × 1024); a value
        // above 1 makes the decoder shrink each side by about that factor.
        opts.inSampleSize = activity.calculateInSampleSize(data.length, 1048576);

        Log.d("camera", "sampleSize:" + opts.inSampleSize);

        Bitmap bitmap = BitmapUtils.decodeBytesWithOptions(data, 0, data.length, opts);

        // The bitmap is rotated by the activity's stored rotation before it is handed off for
        // saving.
        bitmap = activity.rotateBitmap(bitmap, activity.rotation);

        Runnable runnable = new PictureSaveRunnable(this, bitmap);
        // Saving runs off the calling thread, and restartPreview runs at once without waiting for
        // the save to finish.
        new Thread(runnable).start();

        activity.restartPreview();
    }
}
