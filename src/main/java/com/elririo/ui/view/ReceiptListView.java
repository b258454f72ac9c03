/*
 * Receipt list that, on each auto-refresh, reports the Receipt items currently on screen to
 * TrackingManager, and declines to intercept drags that run more sideways than up or down.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.elririo.model.receipt.Receipt;
import com.elririo.ui.container.AutoRefreshListView;
import com.elririo.utils.log.TrackingManager;

import java.util.ArrayList;

public class ReceiptListView extends AutoRefreshListView {

    private float downX;
    private float downY;

    public ReceiptListView(Context context) {
        super(context);
    }

    public ReceiptListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Walks the visible positions from first to last, capped at the adapter's count; items that
     * are not Receipts are skipped, and nothing is tracked when none remain. With visible
     * positions 3 to 7 on a 6-item adapter, positions 3, 4 and 5 are checked.
     */
    @Override
    protected void onRefresh() {
        ListAdapter adapter = getAdapter();

        if (adapter == null || adapter.getCount() == 0) {
            return;
        }

        ArrayList<Receipt> displayedReceipts = new ArrayList<Receipt>();

        int firstPosition = getFirstVisiblePosition();
        int lastPosition = getLastVisiblePosition();

        if (adapter != null) {
            for (int i = firstPosition; i < adapter.getCount() && i <= lastPosition; i++) {

                Object obj = adapter.getItem(i);
                if (obj != null && obj instanceof Receipt) {
                    displayedReceipts.add((Receipt) obj);
                }
            }
            if (displayedReceipts.size() > 0) {
                TrackingManager.trackDisplayedReceipts(displayedReceipts);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that has travelled farther along x than along y since the down returns
                // false, so the list doesn't take the gesture and the child keeps it; otherwise
                // the list's own interception decides.
                if (Math.abs(downX - event.getX()) > Math.abs(downY - event.getY())) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

}
