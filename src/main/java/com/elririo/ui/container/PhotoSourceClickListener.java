/*
 * Dialog click handler that dismisses the dialog and starts a photo request from the host
 * fragment. Choice 0 inserts a new MediaStore image entry and launches the camera to write into
 * it, and choice 1 opens the gallery picker. Each request code equals its choice, 0 for the camera
 * and 1 for the gallery, so the host's result handling can tell them apart.
 */
package com.elririo.ui.container;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

class PhotoSourceClickListener implements DialogInterface.OnClickListener {
	CreateAccountFragment host;

    PhotoSourceClickListener(CreateAccountFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
            try {
                    dialog.dismiss();
                    if (arg1 == 0) {
                            ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, "profile_image");
                            values.put(MediaStore.Images.Media.DESCRIPTION, "Profile image taken by camera");
                            // The new content URI is kept on the host so it can read the captured
                            // image when the camera returns.
                            host.photoUri = host.getActivity().getContentResolver().insert(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, host.photoUri);
                            host.startActivityForResult(takePictureIntent, 0);
                    } else if (arg1 == 1) {
                            Intent getIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            host.startActivityForResult(getIntent, 1);
                    }
            } catch (ActivityNotFoundException anfe) {

            }
    }
}
