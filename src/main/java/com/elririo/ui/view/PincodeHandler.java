/*
 * Applies pincode events to a PincodeView on the thread whose looper it was created on. Message 0
 * is a countdown tick, 1 a refreshed pincode that restarts the countdown at 120 seconds, and 2 a
 * failed refresh that also shows a toast. Both 1 and 2 hide the spinner, show the timer and
 * re-enable the refresh button. The view is held weakly, and a message that arrives after it is
 * cleared is dropped.
 */
package com.elririo.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.elririo.ui.StringResources;

import java.lang.ref.WeakReference;

class PincodeHandler
        extends Handler {
    private WeakReference<PincodeView> viewRef;

    PincodeHandler(PincodeView pincodeView) {
        this.viewRef = new WeakReference<PincodeView>(pincodeView);
    }

    @Override
    public void handleMessage(Message message) {
        PincodeView pincodeView = viewRef.get();
        if (pincodeView == null) {
            return;
        }
        switch (message.what) {
            default:
                return;
            case 1:
                pincodeView.secondsLeft = 120;
                pincodeView.refreshButton.setVisibility(View.INVISIBLE);
                // falls through to the shared finish handling
            case 2:
                pincodeView.spinner.setVisibility(View.GONE);
                pincodeView.timerText.setVisibility(View.VISIBLE);
                pincodeView.refreshButton.setEnabled(true);
                if (message.what == 2)
                    Toast.makeText(pincodeView.context, StringResources.refresh_pincode_failed, Toast.LENGTH_SHORT).show();
                break;
            case 0:
                pincodeView.onTick();
        }
    }
}
