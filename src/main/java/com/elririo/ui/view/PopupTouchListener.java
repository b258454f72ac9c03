/*
 * Dismisses the quick-action popup when a touch lands outside its window, and consumes that event.
 * Any other touch returns false, so the popup window handles it normally.
 */
package com.elririo.ui.view;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
    final QuickActionPopup popup;

    PopupTouchListener(QuickActionPopup quickActionPopup) {
        this.popup = quickActionPopup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isHandled = false;
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.popupWindow.dismiss();
            isHandled = true;
        }
        return isHandled;
    }

}
