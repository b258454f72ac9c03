/*
 * Decides, once the description TextView has been laid out, whether its "more" control appears.
 * The control is shown, with its clicks sent to the activity, when the last line is ellipsized or
 * the text spans more than two lines; otherwise it is hidden.
 */
package com.elririo.ui.activity;

import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class LayoutEllipsisListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final OfferDetailsActivity activity;
    final View moreButton;
    final TextView textView;

    LayoutEllipsisListener(OfferDetailsActivity activity, TextView textView, View moreButton) {
        this.activity = activity;
        this.textView = textView;
        this.moreButton = moreButton;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so the check runs on the first layout pass only and
        // not on every later relayout.
        this.textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        Layout layout = this.textView.getLayout();
        // With no layout yet, the control is hidden.
        if (layout != null) {
            int lines = layout.getLineCount();
            // Only offer the "more" control when the text is cut off or runs past two lines
            if (lines > 0 && (layout.getEllipsisCount(lines - 1) > 0 || lines > 2)) {
                this.moreButton.setOnClickListener(this.activity);
                this.moreButton.setVisibility(View.VISIBLE);
                return;
            }
        }
        this.moreButton.setVisibility(View.GONE);
    }
}
