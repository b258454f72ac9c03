/*
 * Touch listener for brand details text that sets each touched view's text color to its current
 * color.
 */
package com.elririo.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class TextColorOnTouchListener implements View.OnTouchListener {

    final BrandDetailsActivity activity;

    TextColorOnTouchListener(BrandDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touched view must be a TextView, or the cast throws.
        TextView textView = (TextView) v;
        textView.setTextColor(textView.getCurrentTextColor());
        // Returning false leaves the touch unconsumed, so click handling on the view still runs.
        return false;
    }
}
