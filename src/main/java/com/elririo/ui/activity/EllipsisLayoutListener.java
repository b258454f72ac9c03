/*
 * Runs after the detail text is laid out and decides whether the more button is needed. The button
 * is shown, with the activity as its click handler, when the text is ellipsized or spans more than
 * two lines; otherwise it is hidden.
 */
package com.elririo.ui.activity;

import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class EllipsisLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    EllipsisLayoutListener(TicketGiftDetailsActivity ticketGiftDetailsActivity, TextView detailView, View moreButton) {
        activity = ticketGiftDetailsActivity;
        textView = detailView;
        moreView = moreButton;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first means this check runs only for the first global layout pass after
        // registration.
        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        boolean hideMore = true;
        // getLayout is null until the text has been laid out, and in that case the button stays
        // hidden.
        Layout layout = textView.getLayout();
        if (layout != null) {
            int line = layout.getLineCount();
            // Only the last line's ellipsis count is checked. For example, two lines with nothing
            // ellipsized hide the button, while three lines show it either way.
            if (line > 0 && ((layout.getEllipsisCount(line - 1) > 0 || line > 2))) {
                hideMore = false;
            }
        }
        if (hideMore) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setOnClickListener(activity);
            moreView.setVisibility(View.VISIBLE);
        }
    }

    final TicketGiftDetailsActivity activity;
    final TextView textView;
    final View moreView;
}
