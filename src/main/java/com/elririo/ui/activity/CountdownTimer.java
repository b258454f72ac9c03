/*
 * Shows a ticket's remaining time as a clock that ticks once a second. It reposts itself on the
 * activity's handler until the end time passes, and then shows the expired text.
 */
package com.elririo.ui.activity;

import android.os.SystemClock;
import android.text.format.DateUtils;

import com.elririo.ui.StringResources;

class CountdownTimer implements Runnable {

    public CountdownTimer(TicketGiftDetailsActivity ticketGiftDetailsActivity, long endTime) {
        activity = ticketGiftDetailsActivity;
        timeText = new StringBuilder();
        this.endTime = endTime;
    }


    @Override
    public void run() {
        // endTime must use the SystemClock.uptimeMillis scale, not wall-clock time. For example,
        // endTime 95000 at uptime 5000 gives a delta of 90000 ms, which is shown as 01:30.
        long delta = endTime - SystemClock.uptimeMillis();
        if (delta >= 0) {
            // Integer division drops partial seconds, and timeText is passed in as a reusable
            // buffer for the formatted string.
            activity.timeRemainingView.setText(DateUtils.formatElapsedTime(timeText, delta / 1000));
            activity.handler.postDelayed(this, 1000);
        } else {
            activity.timeRemainingView.setText(StringResources.expired);
        }
    }

    final TicketGiftDetailsActivity activity;
    private long endTime;
    private StringBuilder timeText;
}
