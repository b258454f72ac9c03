/*
 * When the share dialog's text field gains focus, sets the dialog window to keep the soft keyboard
 * shown. It relies on the dialog existing before the listener is attached.
 */
package com.elririo.ui.view;

import android.view.View;
import android.view.WindowManager;

class ShareFocusListener implements View.OnFocusChangeListener {
  final ShareClickListener shareClickListener;

  ShareFocusListener(ShareClickListener shareClickListener) {
    this.shareClickListener = shareClickListener;
  }

  @Override
  public void onFocusChange(View view, boolean onFocus) {
    if (onFocus) {
      shareClickListener.postView.shareDialog.getWindow().
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
  }
}
