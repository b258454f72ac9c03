/*
 * When the dialog appears, toggles the soft keyboard through the system input method service,
 * requested as "input_method".
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class MediaPlayerShowListener implements DialogInterface.OnShowListener {
    final MediaPlayerActivity activity;

    MediaPlayerShowListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ((InputMethodManager) this.activity.getSystemService("input_method")).toggleSoftInput(1, 0);
    }
}
