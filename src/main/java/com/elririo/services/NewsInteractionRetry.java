/*
 * A Runnable posted to the UI thread that registers a FacebookSessionCallback, seeded with the
 * active session's current permissions, so the interaction can be retried once publish rights are
 * granted.
 */
package com.elririo.services;

import com.elririo.analytics.AlertTracker;
import com.facebook.Session;

class NewsInteractionRetry implements Runnable {

    final NewsInteractionService service;

    NewsInteractionRetry(NewsInteractionService service) {
	this.service = service;
    }

    @Override
    public void run() {
	Session activeSession = Session.getActiveSession();
	// The same service is passed as both arguments; the callback restarts the listener one.
	AlertTracker.getInstance().addSessionCallback(new FacebookSessionCallback(this.service, service, activeSession.getPermissions()));
    }
}
