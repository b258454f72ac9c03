package com.elririo.push;

import android.content.Context;
import android.util.Log;

import com.elririo.services.BaseHttpService;
import com.elririo.services.DeviceTokenService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;
import com.google.android.gcm.GCMRegistrar;

/**
 * Manages server-side registration to our backend systems.
 */
public final class GCMServerRegistrationUtilities implements ServiceCallback
{
	/**
	 * State constants indicating what type of service request is pending.
	 */
	public static enum ServiceState
	{
		NONE,
		REGISTRATION,
		UNREGISTRATION
	}

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static GCMServerRegistrationUtilities INSTANCE = new GCMServerRegistrationUtilities();

	private DeviceTokenService pendingRequest;
	private ServiceState serviceState = ServiceState.NONE;

	private GCMServerRegistrationUtilities()
	{
		// nothing in the constructor
	}

	/**
	 * Get the single instance of this class
	 * @return The instance
	 */
	public static GCMServerRegistrationUtilities getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Registers the device with the backend.  Called by GCMIntentService after
	 * a successful Google registration.  Calling this twice will automatically
	 * cancel the pending request.
	 * @param regId The Google registration ID
	 */
	public void registerDevice(final Context context, String regId)
	{
		Log.i("GCMServerRegistrationUtilities", "registering device (regId = " + regId + ")");

		String currentId = AppStateManager.getInstance().getRegistrationId();
		// A changed id is stored and a cache cleanup is queued before any request is sent.
		if (TextHelper.notEqualsNullSafe(regId, currentId))
		{
			AppStateManager.getInstance().setRegistrationId(regId);
			AppStateManager.getInstance().enqueueCacheCleanup();
		}

		// Cancel a pending request before starting a new one.
		if (pendingRequest != null)
		{
			// Only one device token request is kept in flight; the older one is cancelled.
			pendingRequest.cancel();
			pendingRequest = null;
		}
		
		// we need a user token to let us add a device token
		if (TextHelper.isNotBlank(AppStateManager.getInstance().getAuthToken())) {
			// prepare the service
			serviceState = ServiceState.REGISTRATION;
			pendingRequest = ServiceFactory.getInstance().createDeviceTokenService();
			((BaseHttpService) pendingRequest).setCallback(this);
			pendingRequest.setAdd(true);
			pendingRequest.setUserToken(AppStateManager.getInstance().getAuthToken());
			
			// if we have an expired device token we need to remove it
			if (TextHelper.notEqualsNullSafe(regId, currentId) && TextHelper.isNotBlank(currentId)) {
				pendingRequest.setRemoveDeviceToken(currentId);
			}
			
			// set the new device token
			pendingRequest.setDeviceToken(regId);
			
			// enqueue the request
			pendingRequest.start();
		}
	}

	@Override
	public void onFailure(ServiceRequest request, Exception exception) {
		// Clears the pending request for any request type, even one this class did not start.
		pendingRequest = null;

		if (request instanceof DeviceTokenService)
		{	
			// Tell GCMRegistrar that we were unable to register and reset the service state.
			GCMRegistrar.setRegisteredOnServer(AppStateManager.getInstance().getApplicationContext(), false);
			serviceState = ServiceState.NONE;
		}
	}

	@Override
	public void onSuccess(ServiceRequest request, Object result) {
		pendingRequest = null;

		if (request instanceof DeviceTokenService)
		{
			// Only the state set before the request decides the reported result; UNREGISTRATION is
			// never set in this class.
			if (serviceState == ServiceState.REGISTRATION) {
				// Tell GCMRegistrar that we were able to register.
				GCMRegistrar.setRegisteredOnServer(AppStateManager.getInstance().getApplicationContext(), true);
			}
			else if (serviceState == ServiceState.UNREGISTRATION) {
				GCMRegistrar.setRegisteredOnServer(AppStateManager.getInstance().getApplicationContext(), false);
			}
			serviceState = ServiceState.NONE;
		}
	}
}
