/*
 * Reports social loyalty actions to the server when the feature is enabled in settings. Each
 * record call builds a fresh tracker that acts as the callback for its own request, so separate
 * reports keep separate state. A result that is a SocialLoyaltyAction is posted to the main looper
 * for an ActionToastRunnable, and failures are ignored.
 */
package com.elririo.utils;

import android.content.Context;
import android.os.Handler;

import com.elririo.model.SocialLoyaltyAction;
import com.elririo.model.SocialLoyaltyActionType;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.SocialActivity2;
import com.elririo.utils.settings.AppStateManager;

public class SocialLoyaltyTracker implements ServiceCallback {

	private SocialLoyaltyTracker() {

	}

	private Context context;
	private SocialActivity2 task;

	/**
	 * Creates the request from ServiceFactory, routes its callbacks to listener and sets the
	 * action type; the caller adds the id and starts it.
	 */
	private static SocialActivity2 createTask(ServiceCallback listener, SocialLoyaltyActionType actionType) {
		SocialActivity2 task = ServiceFactory.getInstance().createSocialActivity2();
		((BaseHttpService) task).setCallback(listener);
		task.setActionType(actionType);
		return task;
	}

	/**
	 * Sends the id as an offer id; does nothing when social loyalty is disabled.
	 */
	public static void recordAction(Context context, SocialLoyaltyActionType actionType, String offerId) {
		if (AppStateManager.getInstance().isSocialLoyaltyEnabled()) {
			SocialLoyaltyTracker tracker = new SocialLoyaltyTracker();
			tracker.context = context;
			tracker.task = createTask(tracker, actionType);
			tracker.task.setOfferId(offerId);
			tracker.task.start();
		}
	}

	/**
	 * Like recordAction, except that the id parameter is sent as the store code instead of the
	 * offer id.
	 */
	public static void recordShareAction(Context context, SocialLoyaltyActionType actionType, String offerId) {
		if (AppStateManager.getInstance().isSocialLoyaltyEnabled()) {
			SocialLoyaltyTracker tracker = new SocialLoyaltyTracker();
			tracker.context = context;
			tracker.task = createTask(tracker, actionType);
			tracker.task.setStoreCode(offerId);
			tracker.task.start();
		}
	}

	@Override
	public void onFailure(ServiceRequest caller, Exception ex) {
		// errors are not reported back to the user

	}

	@Override
	public void onSuccess(ServiceRequest caller, Object object) {
		if (object != null && object instanceof SocialLoyaltyAction) {
			SocialLoyaltyAction action = (SocialLoyaltyAction) object;
			// Posting through a Handler on the main looper moves the follow-up onto the main
			// thread whatever thread delivered the callback.
			Handler mainLoopHandler = new Handler(AppStateManager.getInstance().getMainLooper());
			mainLoopHandler.post(new ActionToastRunnable(this, action));
		}
	}

}
