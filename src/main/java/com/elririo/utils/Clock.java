/*
 * Supplies the current time in seconds, corrected by an NTP-derived offset held in a static field.
 * The first getNtpOffset call loads the cached offset from the "settings" preferences and, when
 * the device is online, starts NtpSyncThread, which later overwrites the offset and re-saves it.
 * setContext has to be called before that first call, because loading reads preferences through
 * the context.
 */
package com.elririo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Singleton for a network-time provider. */
public class Clock {

    private static Clock instance = new Clock();

    static long ntpOffset = 0L;

    Context context;

    private boolean offsetLoaded = false;

    Clock() {

    }

    public static Clock getInstance() {
        return instance;
    }

    private void loadOffset() {

        // The flag is set before reading, so every later call returns the in-memory offset without
        // rereading preferences or starting another sync.
        this.offsetLoaded = true;

        SharedPreferences settings = this.context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        Clock.ntpOffset = settings.getLong("NTPserverTime", 0L);

        if (this.isOnline()) {
            this.syncNtp();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void syncNtp() {
        if (this.context != null) {
            new NtpSyncThread(this).start();
        }
    }

    public long getNtpOffset() {

        if (!this.offsetLoaded) {
            this.loadOffset();
        }

        return Clock.ntpOffset;
    }

    public double currentTime() {
        // The result is in seconds: an offset of 500 ms plus 1,000,000 ms gives 1000.5.
        return (this.getNtpOffset() + System.currentTimeMillis()) / 1000.0;
    }

    public boolean isOnline() {

        // With no context it reports offline, so loadOffset skips the sync.
        if (this.context != null) {
            NetworkInfo activeNetwork = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            return (activeNetwork != null && activeNetwork.isConnected());
        }

        return false;
    }
}
