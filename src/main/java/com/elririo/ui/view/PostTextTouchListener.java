/*
 * On touch, sets the message text to the single color it shows right now, replacing any
 * state-based colors. It returns false so link handling still receives the event.
 */
package com.elririo.ui.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class PostTextTouchListener implements View.OnTouchListener {
  final PostView postView;

  PostTextTouchListener(PostView postView) {
    this.postView = postView;
  }


  @Override
  public boolean onTouch(View v, MotionEvent event) {
    TextView messageView = (TextView) v;
    messageView.setTextColor(messageView.getCurrentTextColor());
    return false;
  }
}
