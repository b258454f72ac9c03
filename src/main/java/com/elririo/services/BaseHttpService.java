/*
 * Base for every request in this package. start() submits an ExecuteRunnable to a shared executor,
 * and the subclass's performRequest() runs there. The send methods build an Apache HttpClient,
 * execute a GET or POST and return the raw body, gunzipped when the server compressed it. Results
 * and errors reach the registered ServiceCallback only while the request is not cancelled. The
 * request and future fields are shared with CancelRequestRunnable, which aborts the connection and
 * cancels the task. Checked exceptions from the network path are rethrown unchecked rather than
 * wrapped.
 */
package com.elririo.services;

import android.os.Looper;

import com.elririo.utils.AlertServerException;
import com.elririo.utils.LocationManager2;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TimeSample;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public abstract class BaseHttpService implements ServiceRequest {

	private ServiceCallback listener;

	/**
	 * Set by cancel() and cleared by start(); while it is set, notifyError, notifySuccess and
	 * notifyResult drop their calls.
	 */
	private boolean cancelled = false;

	private ServiceHttpMethod method = ServiceHttpMethod.Post;

	private boolean silent = false;
	/**
	 * Makes getExecutor() pick the single-thread priority executor; it is set through
	 * setRetryEnabled.
	 */
	private boolean priority = false;
	Future<?> future;

	/**
	 * Sent as the mode parameter only when it is non-zero.
	 */
	private int mode = 0;
	HttpRequestBase request;
	/**
	 * Chunk size for reading bodies whose length is unknown or that are gzip-compressed.
	 */
	private int bufferSize = 65536;

	protected abstract void performRequest();

	protected void setMethod(ServiceHttpMethod method) {
		this.method = method;
	}

	@Override
	public void setCallback(ServiceCallback listener) {
		this.listener = listener;
	}

	protected void notifyError(Exception e) {
		if (!cancelled && hasListener()) {
			listener.onFailure(this, e);
		}
	}

	protected void notifySuccess(Object result) {
		if (!cancelled && hasListener()) {
			listener.onSuccess(this, result);
		}
	}

	/**
	 * Adds the location from LocationManager2 when one is available: lat takes the sample's start
	 * value and long takes its end value. device_id is added only inside that branch, and only if
	 * the caller has not set one and the stored id is not blank, so without a location no device
	 * id is sent.
	 */
	protected void addCommonParams(Map<String, Object> params) {
		if (params != null) {
			TimeSample sample = LocationManager2.getInstance().getLocation();
			if (sample != null) {
				params.put("long", String.valueOf(sample.getEndValue()));
				params.put("lat", String.valueOf(sample.getStartValue()));

				if (!params.containsKey("device_id") && TextHelper.isNotBlank(SettingsManager.getInstance().getDeviceId()))
					params.put("device_id", SettingsManager.getInstance().getDeviceId());
			}
			if (mode != 0) {
				params.put("mode", mode);
			}
		}
	}

	protected void addHeaders(HttpRequestBase req) {
		req.setHeader("User-Agent", "Android");
		req.setHeader("Accept-Encoding", "gzip");
	}

	@Override
	public boolean isEquivalentTo(ServiceRequest other) {
		return false;
	}

	final protected byte[] sendText(String urlString, String jsonString) throws UnsupportedEncodingException {
		byte[] bytes;
		TrackingManager.logRequest(urlString, jsonString);
		// A blank body becomes null, which makes executeRequest send a plain GET with no query
		// string.
		bytes = TextHelper.isNotBlank(jsonString) ? jsonString.getBytes("UTF-8") : null;
		return sendBytes(urlString, bytes);
	}

	final protected byte[] sendJson(String urlString, Map<String, Object> map) throws UnsupportedEncodingException {
		// A null map sends an empty string, which sendText turns into no body at all.
		return sendText(urlString, map != null ? new JSONObject(map).toString() : "");
	}

	private HttpResponse executeRequest(String url, byte[] data) {
		try {
			HttpResponse response;
			// The second flag marks URLs on the app's own server or on the shop server;
			// createHttpClient uses it to choose pinned certificate checks.
			HttpClient httpClient = createHttpClient(url.startsWith("https://"), url.startsWith(SettingsManager.getInstance().getServerUrl())
					|| url.startsWith(AppStateManager.getInstance().getShopServer()));
			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setSoTimeout(httpParameters, SettingsManager.getInstance().getSocketTimeout());

			if (data != null && getMethod() == ServiceHttpMethod.Post) {
				// Kept in the field so that CancelRequestRunnable can abort it from another
				// thread.
				request = new HttpPost(url);
				addHeaders(request);
				((HttpPost) request).setEntity(new ByteArrayEntity(data));
				response = httpClient.execute(request);

			}
			else {
				if (data != null) {
					url += "?" + new String(data, "UTF-8");
				}
				request = new HttpGet(url);
				addHeaders(request);
				response = httpClient.execute(request);
			}
			return response;
		}
		catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	protected byte[] sendBytes(String urlString, byte[] data) {
		try {
			HttpResponse response = executeRequest(urlString, data);
			Header header = response.getFirstHeader("Content-Encoding");
			InputStream input = response.getEntity().getContent();
			// A content length of -1 (unknown) or 0 sends the read to the chunked branch below.
			final int length = (int) response.getEntity().getContentLength();

			byte[] raw = null;

			boolean gzip = false;

			if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
				gzip = true;
				// The content length counts compressed bytes, so gzip bodies always use the
				// chunked read.
				input = new GZIPInputStream(input);
			}

			// Reads exactly length bytes, looping because read may return fewer than asked. For
			// example, a length of 1000 read as 600 and then 400 ends with pos at 1000. If the
			// stream ends early, an EOFException is thrown.
			if (length > 0 && !gzip) {
				raw = new byte[length];
				int pos = 0;
				while (pos != raw.length) {
					int read = input.read(raw, pos, raw.length - pos);
					if (read < 0) {
						throw new EOFException();
					}
					pos += read;
				}
			}
			else {
				ByteArrayOutputStream bufferOutputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[bufferSize];

				int count = 0;
				// Appends chunks until read returns -1 or 0.
				do {
					count = input.read(buffer, 0, bufferSize);
					if (count >= 0) {
						bufferOutputStream.write(buffer, 0, count);
					}
				} while (count > 0);

				raw = bufferOutputStream.toByteArray();
			}

			TrackingManager.logResponse(urlString, raw.length);
			return raw;
		}
		catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	@Override
	public void setRetryEnabled(boolean retryEnabled) {
		this.priority = retryEnabled;
	}

	@Override
	public void cancel() {
		cancelled = true;
		Runnable run = new CancelRequestRunnable(this);
		// On the main thread, the abort is handed to the request executor so the connection is not
		// closed on the UI thread; on any other thread it runs at once.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			ServiceFactory.getInstance().getRequestExecutor().submit(new DispatchRunnable(this, run));
		}
		else {
			run.run();
		}
	}

	protected void notifyResult(Object result) {
		if (!isCancelled()) {
			if (hasListener()) {
				// Results reach only listeners that also implement ResultListener; other callbacks
				// receive nothing from this method.
				if (listener instanceof ResultListener) {
					((ResultListener) listener).onResult(this, result);
				}
			}
		}
	}

	protected boolean handleNoneError(JSONObject jsonObject) {
		// Reports an AlertServerException and returns true, so callers can stop processing, when
		// the type field does not equal none according to TextHelper.notEqualsNullSafe; a null
		// object returns false.
		if (jsonObject != null && TextHelper.notEqualsNullSafe("none", jsonObject.optString("type"))) {
			notifyError(new AlertServerException(jsonObject));
			return true;
		}
		return false;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public boolean isSilent() {
		return silent;
	}

	public boolean isPriority() {
		return priority;
	}

	protected String buildUrl(String endpoint) {
		return SettingsManager.getInstance().getServerUrl() + "/" + endpoint;
	}

	@Override
	public void start() {
		// Clearing the flag lets a cancelled request be started again, and the stored future is
		// what cancel() later cancels.
		cancelled = false;
		ExecuteRunnable run = new ExecuteRunnable(this);
		future = getExecutor().submit(run);
	}

	/**
	 * Plain http URLs get a default client. For https, certificate checks turned off mean
	 * TrustAllSocketFactory; checks turned on mean pinned keys for direct URLs and the library's
	 * default factory for all others. Any failure while setting up the key store or factory falls
	 * back to a default client.
	 */
	private static HttpClient createHttpClient(boolean secure, boolean direct) {

		try {
			HttpClient baseHttpClient;
			if (secure) {

				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				// Loading with null creates an empty key store, which the socket factory
				// constructors need.
				trustStore.load(null, null);

				SSLSocketFactory sf;
				if (SettingsManager.getInstance().isCertificateCheckEnabled()) {
					// Own servers are checked against pinned keys
					if (direct) {
						sf = new PinnedSocketFactory(trustStore);
					}
					else {
						sf = SSLSocketFactory.getSocketFactory();
					}
				}
				else {
					sf = new TrustAllSocketFactory(trustStore);
				}
				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "UTF-8");

				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("https", sf, 443));
				registry.register(new Scheme("http", new PlainSocketFactory(), 80));

				ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
				baseHttpClient = new DefaultHttpClient(ccm, params);
			}
			else {
				baseHttpClient = new DefaultHttpClient();
			}
			return baseHttpClient;
		}
		catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	protected ServiceHttpMethod getMethod() {
		return method;
	}

	protected ExecutorService getExecutor() {
		// Priority requests run on a one-thread pool, kept apart from the two-thread request pool.
		return priority ? ServiceFactory.getInstance().getPriorityExecutor() : ServiceFactory.getInstance().getRequestExecutor();
	}

	protected boolean isCancelled() {
		return cancelled;
	}

	boolean hasListener() {
		return listener != null;
	}

	// Throws the given exception unchecked, so callers need not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
