/*
 * Touch listener for a post's message text. It sets the text colour to its current colour and
 * always returns false. Because it never consumes the event, the TextView's own touch handling
 * still runs, including the link movement method set in populateViews.
 */
package com.elririo.ui.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class TextTouchListener implements View.OnTouchListener {
    final PostView2 postView;

    TextTouchListener(PostView2 postView2) {
        this.postView = postView2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isEvent = false;
        TextView textView = (TextView) v;
        int color = textView.getCurrentTextColor();
        textView.setTextColor(color);
        return isEvent;
    }

}
