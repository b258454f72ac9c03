package com.elririo.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.elririo.ui.ViewIds;
import com.elririo.utils.settings.AppStateManager;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly so pending messages do not keep a destroyed view alive.
 */
class CountdownHandler extends Handler
{
    private WeakReference<SightKey3DView> viewRef;

    CountdownHandler(SightKey3DView view)
    {
        viewRef = new WeakReference<SightKey3DView>(view);
    }

    @Override
    public void handleMessage(Message msg)
    {
        SightKey3DView view = viewRef.get();
        
        if (view != null)
        {
            // The spinner is hidden on every message, even when the surface has already been
            // destroyed.
            ProgressBar spinner = (ProgressBar) view.rootView.findViewById(ViewIds.spinner);
            spinner.setVisibility(View.GONE);
            if (view.sightKeyView != null)
            {
                /*
                 * The ticket refreshes every 600 seconds, so compute the position within that cycle.
                 */
                double clockSeconds = view.sightKeyView.getClockSeconds();
                // The clock is in seconds. For example 1250.4 % 600 rounds
                // to 50, which leaves 550.
                long elapsed = Math.round(clockSeconds % 600.0);
                long remaining = 600L - elapsed;

                // This runs after remaining has been computed, so the clamp does not affect the
                // value shown.
                if (elapsed < 0)
                    elapsed = 0;

                /*
                 * Don't bother doing any of this work if the time is the same as last time
                 */
                if (remaining == view.remainingSeconds)
                    return;

                view.remainingSeconds = remaining;
                view.timerText.setText(PincodeView.formatTime((int) remaining));

                /*
                 * On the first refresh that happens in a cycle, re-create the 3D sight key.
                 */
                if (elapsed == 0 || clockSeconds - view.lastRefreshSeconds >= 600.0)
                {
                    view.lastRefreshSeconds = clockSeconds;

                    // When the network is gone the countdown stops and the offline view appears
                    // instead of a refresh.
                    if (AppStateManager.getInstance().isNetworkAvailable())
                    {
                        view.sightKeyView.refreshKey();
                    }
                    else
                    {
                        view.stopTimer();
                    }
                }
            }

            // Reached only while the view is still alive.
            super.handleMessage(msg);
        }
    }
}
