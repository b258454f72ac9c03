/*
 * Touch listener for a TextView that sets its text color to its current color on every touch.
 */
package com.elririo.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class TextHighlightTouchListener implements View.OnTouchListener
{
    final InboxDetailsActivity activity;
    
    TextHighlightTouchListener(InboxDetailsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        TextView tv = (TextView)view;
        tv.setTextColor(tv.getCurrentTextColor());
        
        // Returning false leaves the touch unconsumed, so the view still handles it.
        return false;
    }
}
