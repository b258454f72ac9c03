/*
 * Base for JSON API calls: subclasses supply the URL, parameters and parser, and performRequest
 * ties them to a disk cache keyed by URL plus the query without its token. A run serves fresh
 * cached bytes, or else fetches, after optionally replaying stale data in silent mode; it then
 * checks the error object, caches non-mutation replies, hands any social loyalty block to the
 * result handler and reports the parsed data. Failures pass through notifyError, which can rerun
 * the request after a relogin, open the login screen, or fall back to stale cache.
 */
package com.elririo.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.elririo.analytics.AlertTracker;
import com.elririo.model.ModelFactory;
import com.elririo.model.SocialLoyaltyActionResult;
import com.elririo.utils.AlertServerException;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public abstract class JsonApiRequest extends BaseHttpService implements ServiceCallback {

	protected abstract Object parseResponse(JSONObject json);

	private boolean forceRefresh = false;
	/**
	 * Set once a relogin has succeeded, so a second 207 or 208 is not retried and the request
	 * cannot loop through logins.
	 */
	private boolean sessionRetried = false;
	/**
	 * The relogin in flight, kept so cancel can stop it too.
	 */
	private ServiceRequest pendingRequest = null;
	/**
	 * When true, parameters are sent as a JSON object instead of a query string, and no form
	 * content type is set.
	 */
	private boolean jsonBody = false;
	private boolean handleServerErrors = true;
	/**
	 * Mutations skip cache reads, cache writes and the stale-cache fallback.
	 */
	private boolean mutation = false;
	private boolean fallbackToCache = false;

	protected JsonApiRequest() {
		this.fallbackToCache = false; // by default, don't allow fallback to cache.
	}

	/**
	 * Builds the parameter string for two uses: for the cache key the token is removed, so one
	 * entry serves every session; for the real request common parameters are added only when the
	 * URL is on the configured server. Example: token=t and id=5 give a key query from id alone,
	 * while the sent query holds both plus the common ones.
	 */
	protected String buildQuery(String url, boolean forCacheKey) {
		Map<String, Object> params = buildParams();
		if (forCacheKey) {
			if (params.containsKey("token")) params.remove("token"); // exclude token on cache calculations to avoid mutliple cache entries
		} else {
			if (url.startsWith(SettingsManager.getInstance().getServerUrl())) addCommonParams(params);
		}
		return encodeParams(params);
	}

	@Override
	protected void performRequest() {
		byte[] buffer;
		boolean cached = false;
		String url = buildUrl();
		String query = buildQuery(url, true);
		JSONObject obj;

		try {
			buffer = null;
			if(isCacheable()) buffer = loadFromCache(url, query, getCacheDuration());

			if (buffer != null) {
				cached = true;
			} else {
				if(isSilent()) { // pull any previous cached data and process ... even if expired ... then layer (newer) server calculated processing on top
					byte buffer_ignoreDate[] = null;
					if( (buffer_ignoreDate = loadFromCache(url, query, -1L)) != null && buffer_ignoreDate != null) {
						String json = new String(buffer_ignoreDate, "UTF-8");
						JSONObject cachedObj = new JSONObject(json);
						// In silent mode the listener can get two results: the stale cached data
						// now through notifyResult, and the server data later through
						// notifySuccess.
						notifyResult(parseResponse(cachedObj));
					}
				}
				// The token-free query stays the cache key, while the sent query is rebuilt with
				// token and common parameters.
				buffer = sendText(url, buildQuery(url, false));
			}
			String json = new String(buffer, "UTF-8");
			obj = new JSONObject(json);
		} catch (Exception ex) {
			notifyError(ex);
			return;
		}
		if (!super.handleNoneError(obj.optJSONObject("error"))) {
			// A cache hit is not written back, and mutations are never written.
			if (!cached && !isMutation()) saveToCache(buffer, url, query);
			JSONObject signObj = obj.optJSONObject("social_activity");
			// The block may arrive under either name; social_activity is used when both are
			// present.
			if (signObj == null) signObj = obj.optJSONObject("social_loyalty");
			if (signObj != null && AppStateManager.getInstance().isSocialLoyaltyEnabled()) {
				AppStateManager.getInstance().setReady(true);
				AppStateManager.getInstance().setPaused(true);

				if (AppStateManager.getInstance().getResultHandler() != null) {
					SocialLoyaltyActionResult result = ModelFactory.getInstance().createSocialLoyaltyActionResult(signObj);
					AppStateManager.getInstance().getResultHandler().onLoyaltyResult(this, result);
				}
			}
			// Parsing comes after the loyalty handler, so that handler runs before the listener
			// receives the data.
			Object data = parseResponse(obj);
			notifySuccess(data);
		}
	}

	/**
	 * Callbacks from the relogin started in notifyError; callbacks from other requests are
	 * ignored.
	 */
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
			sessionRetried = true;
			// The whole request runs again, now with sessionRetried set.
			performRequest();
		}
	}

	/**
	 * Handles errors in order: code 300, or 207/208 when auto-login is off or already retried, and
	 * certificate pinning failures outside the login screen, open the login screen with a toast;
	 * 207/208 with auto-login on start one relogin instead; anything else uses stale cache when
	 * allowed or reaches the listener. Example: 208 on a first try with auto-login on starts a
	 * LoginRequest and returns without any callback yet. With handleServerErrors off, server
	 * errors skip these checks.
	 */
	@Override
	protected void notifyError(Exception ex) {
		boolean expired = false;
		String msg = "session_expired_msg";
		if (ex instanceof AlertServerException && handleServerErrors) {
			JSONObject json = ((AlertServerException)ex).getJson();

			// session expired
			if (300 == json.optInt("code")) {
				expired = true;
			} else if (207 == json.optInt("code") || 208 == json.optInt("code")) {
				if (AppStateManager.getInstance().getUserInfo().isAutoLoginEnabled() && !sessionRetried) {
					LoginRequest loginRequest = ServiceFactory.getInstance().createLoginRequest();
					loginRequest.setCallback(this);
					loginRequest.setToken(null);
					pendingRequest = loginRequest;
					loginRequest.start();
					return;
				} 
				expired = true;
			} else {
				expired = false;
			}
		} else if (!isCertificateExempt() && !isLoginActivity(AppStateManager.getInstance().getCurrentActivity())) {
			if (ex instanceof CertificatePinningException || 
					((ex.getCause() != null) && (ex.getCause() instanceof CertificatePinningException))) {
				expired = true;
				msg = "invalid_certificate_msg";
			}
		}

		if (expired) {
			AlertTracker.getInstance().clearSession();
			try {
				// Loaded by name; if the class is absent the exception is swallowed and the error
				// continues to the fallback or listener path.
				Class<?> loginActivity = Class.forName("com.elririo.ui.activity.LoginActivity");
				if (loginActivity != null) {
					Intent intent = new Intent(AppStateManager.getInstance().getApplicationContext(), loginActivity);
					// CLEAR_TOP drops activities above an existing login screen; NEW_TASK is
					// required when starting from the application context.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					AppStateManager.getInstance().getApplicationContext().startActivity(intent);

					// Posted to the main looper because errors may be reported from an executor
					// thread; msg is a string resource name.
					new Handler(AppStateManager.getInstance().getMainLooper()).post(new ToastRunnable(this, msg));
					return;
				}
			} catch (ClassNotFoundException e) {}
		}

		// Stale data is read with duration -1; if those cached bytes fail to parse, that parse
		// error is reported instead of the original one.
		if (isFallbackToCache() && !isMutation()) {
			String url = buildUrl();
			byte[] buffer = loadFromCache(url, buildQuery(url, true), -1L);
			if (buffer != null) {
				try {
					String json = new String(buffer, "UTF-8");
					JSONObject data = new JSONObject(json);
					notifySuccess(parseResponse(data));
				} catch (Exception e) {
					super.notifyError(e);
				}
			} else {
				super.notifyError(ex);
			}
		} else {
			super.notifyError(ex);
		}
	}

	@Override
	protected void addHeaders(HttpRequestBase httpRequest) {
		super.addHeaders(httpRequest);

		// JSON bodies keep whatever content type the base class set; only form posts get the form
		// type with UTF-8.
		if ((getMethod() == ServiceHttpMethod.Post) && !jsonBody) {
			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		}
	}

	@Override
	public void setForceRefresh(boolean forceRefresh) {
		// A forced refresh skips the cache on the next run.
		this.forceRefresh = forceRefresh;
	}

	protected void saveToCache(byte[] buffer, String url, String data) {
		CacheManager.getInstance().saveFile(buffer,CacheManager.pairHash(url, data));
	}

	@Override
	public boolean isEquivalentTo(ServiceRequest other) {
		if (other instanceof JsonApiRequest) {
			String otherUrl = ((JsonApiRequest)other).buildUrl();
			String otherQuery = ((JsonApiRequest)other).buildQuery(otherUrl, true);
			String url = buildUrl();
			String query = buildQuery(url, true);
			return ((url != null) && (query != null) && 
					(otherUrl != null) && 
					(otherQuery != null) && 
					url.equals(otherUrl) && 
					query.equals(otherQuery));
		}
		return false;
	}

	protected byte[] loadFromCache(String url, String data, long cacheDuration) {
		String cacheKey = CacheManager.pairHash(url, data);
		return CacheManager.getInstance().readFile(cacheKey, cacheDuration); 
	}

	protected String encodeParams(Map<String, Object> params) {
		// With jsonBody, null or empty params give an empty string rather than an empty JSON
		// object.
		return jsonBody ? params != null && params.size() > 0 ? new JSONObject(params).toString() : "" : 
			TextHelper.buildQueryString(params);
	}

	@Override
	public void cancel() {
		// Cancelling the relogin too keeps its onSuccess from rerunning this request after cancel.
		if(pendingRequest != null) pendingRequest.cancel();
		super.cancel();
	}

	protected abstract String buildUrl();

	protected abstract Map<String, Object> buildParams();

	protected long getCacheDuration() {
		return SettingsManager.getInstance().getDataCacheTimeout();
	}

	/**
	 * Off: a session error (300, 207, 208) goes to the callback like any other error.
	 */
	public void setHandleServerErrors(boolean handleServerErrors) {
		this.handleServerErrors = handleServerErrors;
	}

	public void setUseCache(boolean useCache) {
		// useCache false is the same as forceRefresh true.
		forceRefresh = !useCache;
	}

	public void setJsonBody(boolean jsonBody) {
		this.jsonBody = jsonBody;
	}

	@Override
	public boolean isFinished() {
		// Finished means a fresh cache entry exists under this request's key.
		String url = buildUrl();
		String query = buildQuery(url, true);
		return CacheManager.getInstance().isFresh(CacheManager.pairHash(url, query), getCacheDuration());
	}

	protected void setMutation(boolean mutation) {
		this.mutation = mutation;
	}

	public void setFallbackToCache(boolean fallbackToCache) {
		this.fallbackToCache = fallbackToCache;
	}

	protected boolean isMutation() {
		return mutation;
	}

	protected boolean isCertificateExempt() {
		return false;
	}

	public boolean isCachedFresh(boolean withExpiration) {
		String url = buildUrl();
		String query = buildQuery(url, true);
		// withExpiration false passes -1, the duration used elsewhere to read entries regardless
		// of age.
		return CacheManager.getInstance().isFresh(CacheManager.pairHash(url, query), (withExpiration) ? getCacheDuration() : -1L);
	}

	void refresh() {
		// Uses the same key as performRequest, URL plus token-free query, so it hits the entry a
		// run would read.
		String url = buildUrl();
		String query = buildQuery(url, true);
		CacheManager.getInstance().expire(CacheManager.pairHash(url, query));
	}

	private boolean isLoginActivity(Activity current) {
		// Compared by class name, matching how notifyError loads the login activity by name.
		return ((current != null) && ("com.elririo.ui.activity.LoginActivity".equals(current.getClass().getName())));
	}

	public boolean isJsonBody() {
		return jsonBody;
	}

	public boolean isForceRefresh() {
		return forceRefresh;
	}

	protected boolean isCacheable() {
		return (!forceRefresh && !mutation);
	}

	protected boolean isFallbackToCache() {
		return fallbackToCache;
	}
}
