/*
 * Acts on the choice made in a photo source dialog for the profile image. Option 0 starts the
 * camera with a new media store entry as its output, and option 1 opens the gallery picker; each
 * uses its own request code.
 */
package com.elririo.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

class PhotoSourceDialogListener implements DialogInterface.OnClickListener {

    final EditAccountActivity activity;

    PhotoSourceDialogListener(EditAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed first, so it is gone whatever the choice or outcome.
        dialog.dismiss();
        // If no app can handle the intent, ActivityNotFoundException is caught and nothing further
        // happens.
        try {
            if (which == 0) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "profile_image");
                values.put(MediaStore.Images.Media.DESCRIPTION, "Profile image taken by camera");
                // The URI of the new entry is kept in the activity's imageUri and also handed to
                // the camera as its output target.
                activity.imageUri = activity.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent callCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                callCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
                activity.startActivityForResult(callCameraIntent, 0);
            } else if (which == 1) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 keeps the gallery result apart from the camera's code 0; any
                // other choice does nothing.
                activity.startActivityForResult(photoPickerIntent, 1);
            }
        } catch (ActivityNotFoundException e) {
        }
    }
}
