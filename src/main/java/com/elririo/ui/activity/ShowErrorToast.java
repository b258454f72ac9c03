package com.elririo.ui.activity;

import android.widget.Toast;

/**
 * Hides the title bar progress and shows the exception's message as a short toast; meant to be
 * posted to the UI thread.
 */
class ShowErrorToast implements Runnable {
    ShowErrorToast(StoreMediaListActivity storeMediaListActivity, Exception e) {
        activity = storeMediaListActivity;
        error = e;
    }

    @Override
    public void run() {
        activity.titleBar.hideProgress();
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    final StoreMediaListActivity activity;
    final Exception error;
}
