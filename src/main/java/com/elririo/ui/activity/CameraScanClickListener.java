/*
 * Click handler that opens the product scanner screen when the device has a camera, and otherwise
 * shows a short toast about the missing back camera.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class CameraScanClickListener implements View.OnClickListener {

    CameraScanClickListener(AccountActivity accountActivity) {
        activity = accountActivity;
    }

    @Override
    public void onClick(View view) {
        // FEATURE_CAMERA refers to the back-facing camera, so a device with only a front camera
        // takes the toast branch.
        boolean hasCamera = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (hasCamera) {
            Intent cameraScan = new Intent(activity.getApplicationContext(), ProductScannerActivity.class);
            // The scan result returns to the account activity's onActivityResult with request code
            // 0.
            activity.startActivityForResult(cameraScan, 0);
        } else {
            Toast.makeText(activity, TextHelper.getAppString(StringResources.no_back_camera), Toast.LENGTH_SHORT).show();
        }
    }
    final AccountActivity activity;
}
