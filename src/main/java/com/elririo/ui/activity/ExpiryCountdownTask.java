/*
 * Counts down to an offer's expiry on OfferDetailsActivity. Each run shows the time left and
 * reposts itself on the activity handler one second later. Once the end time has passed, it marks
 * the offer expired, hides the purchase and gift buttons, disables purchase and sets RESULT_OK.
 */
package com.elririo.ui.activity;

import android.os.SystemClock;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;

class ExpiryCountdownTask implements Runnable {
    final OfferDetailsActivity activity;
    /**
     * Measured on the SystemClock.uptimeMillis clock, because that is what run subtracts from.
     */
    private long endTime;
    private StringBuilder timeBuilder;

    public ExpiryCountdownTask(OfferDetailsActivity offerDetailsActivity, long endTime) {
        this.activity = offerDetailsActivity;
        this.timeBuilder = new StringBuilder();
        this.endTime = endTime;
    }

    @Override
    public void run() {
        long timeRemaining = this.endTime - SystemClock.uptimeMillis();
        if (timeRemaining >= 0) {
            // Example: 125000 ms left is 125 seconds and shows as 02:05.
            this.activity.timeRemainingView.setText(DateUtils.formatElapsedTime(this.timeBuilder, timeRemaining / 1000));
            this.activity.handler.postDelayed(this, 1000);
            return;
        }
        this.activity.timeRemainingView.setText(StringResources.expired);
        this.activity.purchaseButton.setVisibility(8);
        this.activity.giftButton.setVisibility(8);
        ((TextView) this.activity.findViewById(ViewIds.expire)).setText(StringResources.expired);
        this.activity.setPurchaseEnabled(false);
        this.activity.setResult(-1);
    }
}
