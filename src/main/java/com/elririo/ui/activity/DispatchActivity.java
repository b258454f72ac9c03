package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.elririo.push.GCMIntentService;
import com.elririo.utils.log.TrackingManager;

/**
 * Initial activity
 *
 */
public class DispatchActivity extends Activity {

    /**
     * Sets all push message counts to zero
     */
    private void resetPushCounts(Intent intent) {
        // The intent argument is unused; all counts are reset whatever the launch source.
        GCMIntentService.resetCounts(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sensor portrait needs API level 9, so older devices keep the default orientation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        final Intent nextIntent = new Intent(DispatchActivity.this, LoginActivity.class);
        Intent intent = this.getIntent();
        // Mark the inbox message counts as read to reset the counts
        this.resetPushCounts(intent);

        // 0x100000 is Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY. Without this check, a relaunch
        // from recents would reopen the old deeplink.
        if ((intent.getFlags() & 0x100000) != 0) {
            // Launched from recent tasks: do not pass the old data on
            nextIntent.setData(null);
        } else {
            // Coming from Facebook
            if (intent.getAction() != null && intent.getAction().startsWith("com.facebook.application")) {
                nextIntent.setAction(intent.getAction());
            }
            // Fetch parameters for deeplinked messages
            nextIntent.setData(getIntent().getData());

            // This is a message push from the notification bar
            if (getIntent().getBooleanExtra("com.elririo.ui.push_from_notification", false)) {
                TrackingManager.logPushOpened(getIntent().getStringExtra("com.elririo.ui.push_message_id"));
            }

            // Notification type 6 is logged as a geofence open, using the "fence_id" extra.
            if (getIntent().getIntExtra("notification_type", -1) == 6) {
                TrackingManager.logFenceOpened((getIntent().getStringExtra("fence_id")));
            }
        }

        startActivity(nextIntent);

        // Finishing means this dispatcher is not left in the back stack behind LoginActivity.
        finish();
    }
}
