/*
 * Runs on the UI thread after the email template fails to load. It closes any loading dialog, then
 * shows a short toast.
 */
package com.elririo.ui.container;

import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class LoadFailRunnable implements Runnable {

    final DeliveryMethodFragment fragment;

    LoadFailRunnable(DeliveryMethodFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The null check covers the cached-template path, which starts without showing a dialog.
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }
        Toast.makeText(fragment.getActivity(), TextHelper.getAppString(StringResources.load_template_fail), Toast.LENGTH_SHORT).show();
    }
}
