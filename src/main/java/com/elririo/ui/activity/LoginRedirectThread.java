/*
 * Thread that signs the user out through AlertTracker and then sends them to the login screen.
 */
package com.elririo.ui.activity;

import android.content.Intent;

import com.elririo.analytics.AlertTracker;

class LoginRedirectThread extends Thread {

    final AlertMainActivity activity;

    LoginRedirectThread(AlertMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertTracker.getInstance().logout(activity);
        final Intent loginIntent = new Intent(activity.getApplicationContext(),LoginActivity.class);

        // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task and removes the
        // activities above it, instead of stacking a new login screen.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(loginIntent);
    }
}
