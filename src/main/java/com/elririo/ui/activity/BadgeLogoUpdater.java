/*
 * Decodes the byte array in data into a bitmap and sets it as the background of the activity's
 * ticketBackground, then invalidates it so it redraws. data is cast to byte[] and its length read,
 * so it must be a non-null byte array.
 */
package com.elririo.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.elririo.utils.BitmapUtils;

class BadgeLogoUpdater implements Runnable {
    final BadgeInfoActivity activity;
    final Object data;

    BadgeLogoUpdater(
            final BadgeInfoActivity activity, final Object data) {
        this.activity = activity;
        this.data = data;
    }

    public void run() {       
        Bitmap myBitmap = BitmapUtils.decodeBytes((byte[]) data, 0, ((byte[])data).length);
        BitmapDrawable bitmapdrawable = new BitmapDrawable(myBitmap);
        activity.ticketBackground.setBackgroundDrawable(bitmapdrawable);
        activity.ticketBackground.invalidate();
    }
}
