/*
 * Base for requests that build their own HTTP calls but share session handling: on server code 300
 * it clears the tracked session and opens the login screen with a toast, and on 207 or 208 with
 * auto-login on it logs in once and reruns performRequest. Other errors, and session errors it
 * cannot handle, reach the listener. Unlike JsonApiRequest, it has no certificate pinning or
 * stale-cache handling.
 */
package com.elririo.services;

import android.content.Intent;
import android.os.Handler;

import com.elririo.analytics.AlertTracker;
import com.elririo.utils.AlertServerException;
import com.elririo.utils.settings.AppStateManager;

import org.json.JSONObject;

abstract class SessionRetryRequest extends BaseHttpService implements ServiceCallback {
	/**
	 * Set after a successful relogin, so a repeated 207 or 208 reaches the listener instead of
	 * looping.
	 */
	private boolean retried = false;
	private ServiceRequest pendingRequest = null;

	@Override
	protected abstract void performRequest();

	@Override
	public void onFailure(ServiceRequest serviceRequest, Exception error) {
		pendingRequest = null;
		if (serviceRequest instanceof LoginRequest) {
			notifyError(error); // notify actual request that we failed to relogin
		} 
	}

	@Override
	public void onSuccess(ServiceRequest serviceRequest, Object data) {
		pendingRequest = null;
		if (serviceRequest instanceof LoginRequest) {
			retried  = true;
			performRequest();
		} 
	}

	@Override
	protected void notifyError(Exception ex) {
		if (ex instanceof AlertServerException) {
			JSONObject json = ((AlertServerException)ex).getJson();
			// 300 - session expired
			if (300 == json.optInt("code")) {
				AlertTracker.getInstance().clearSession();
				try {
					Class<?> loginActivity = Class.forName("com.elririo.ui.activity.LoginActivity");
					if (loginActivity != null) {
						Intent intent = new Intent(AppStateManager.getInstance().getApplicationContext(), loginActivity);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						AppStateManager.getInstance().getApplicationContext().startActivity(intent);

						// Posted to the main looper because errors may be reported from an
						// executor thread.
						new Handler(AppStateManager.getInstance().getMainLooper()).post(new SessionExpiredToast(this));
						return;
					}
				} catch (ClassNotFoundException e) {}
			} else if (207 == json.optInt("code") || 208 == json.optInt("code")) {
				if (AppStateManager.getInstance().getUserInfo().isAutoLoginEnabled() && !retried) {
					LoginRequest loginRequest = ServiceFactory.getInstance().createLoginRequest();
					loginRequest.setCallback(this);
					loginRequest.setToken(null);
					pendingRequest = loginRequest;
					loginRequest.start();
					return;
				}
			}
		}

		super.notifyError(ex);
	}

	@Override
	public void cancel() {
		// Stopping the relogin keeps its onSuccess from rerunning this request after cancel.
		if(pendingRequest != null) pendingRequest.cancel();
		super.cancel();
	}

	@Override
	public void setForceRefresh(boolean forceRefresh) {
	}
}
