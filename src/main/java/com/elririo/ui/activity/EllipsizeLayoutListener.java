/*
 * Decides after layout whether a text view needs a 'more' button. When the text is cut off, it
 * attaches the activity as the button's click handler and shows it; otherwise it hides the button.
 */
package com.elririo.ui.activity;

import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class EllipsizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ContentDetailsActivity activity;
    final TextView textView;
    final View moreButton;

    EllipsizeLayoutListener(ContentDetailsActivity activity,
                            TextView textView,
                            View moreButton) {
        this.activity = activity;
        this.textView = textView;
        this.moreButton = moreButton;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself at once, so the check runs on the first layout pass only.
        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        Layout layout = textView.getLayout();
        boolean needsButton;
        int lineCount;
        // The button is shown only when the text is ellipsized or runs past two lines.
        if (layout != null &&
                (lineCount = layout.getLineCount()) > 0) {
            needsButton =
                    layout.getEllipsisCount(lineCount - 1) > 0 || lineCount > 2;
        } else {
            needsButton = false;
        }
        if (needsButton) {
            moreButton.setOnClickListener(activity);
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }
}
