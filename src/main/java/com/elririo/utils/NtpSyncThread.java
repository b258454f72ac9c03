package com.elririo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

/** Synchronizes ntp offset. */
class NtpSyncThread extends Thread {

    final Clock clock;

    NtpSyncThread(Clock clock) {
        this.clock = clock;
    }

    @Override
    public void run() {

        boolean didSync = false;
        long ntpTime = 0L;

        SntpClient client = new SntpClient();

        // Each server gets a 10000 ms timeout. The second is tried only if the first fails.
        if (client.requestTime("europe.pool.ntp.org", 10000)) {
            // Adds the time elapsed since the client's sync reference, on the elapsed-realtime
            // clock, to the client's result.
            ntpTime = client.getOffset() + SystemClock.elapsedRealtime() - client.getLastSyncTime();
            didSync = true;
        } else { // try another source if first one fails
            if (client.requestTime("time.apple.com", 10000)) {
                ntpTime = client.getOffset() + SystemClock.elapsedRealtime() - client.getLastSyncTime();
                didSync = true;
            }
        }

        if (didSync) {

            // Stored as a difference from the device clock. Clock.currentTime adds it back
            // to currentTimeMillis.
            Clock.ntpOffset = ntpTime - System.currentTimeMillis();

            // cache this new offset for next application launch
            Context context = this.clock.context;
            SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("NTPserverTime", Clock.ntpOffset);
            // commit writes synchronously, which runs here on this background thread.
            editor.commit();
        }
    }
}
