/*
 * Uploads a block of activity data as a form POST to activity/process64. performRequest zips the
 * bytes into one archive entry named data, Base64-encodes and URL-encodes that, and sends it with
 * the auth token. Session errors go through SessionRetryRequest, which may log in again and call
 * performRequest once more, so setActivityData must be called before the request starts. Work runs
 * on the factory's request executor.
 */
package com.elririo.services;

import com.elririo.utils.Base64Utils;
import com.elririo.utils.settings.AppStateManager;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class ActivityUploadRequest extends SessionRetryRequest {
	private byte[] activityData;

	ActivityUploadRequest() {
	}

	@Override
	protected void performRequest() {
		try {
			String url = buildUrl("activity/process64");
			setMethod(ServiceHttpMethod.Post);

			StringBuffer params = new StringBuffer();
			String token = AppStateManager.getInstance().getAuthToken();
			// The token goes into a form body, so it is URL-encoded; the trailing & separates it
			// from the activities field.
			params.append("token=").append(URLEncoder.encode(token, "UTF-8")).append("&");

			params.append("activities=");
			ByteArrayOutputStream gzippedActivityData = new ByteArrayOutputStream();
			ZipOutputStream zos = new ZipOutputStream(gzippedActivityData);
			zos.putNextEntry(new ZipEntry("data"));
			zos.write(activityData);
			zos.closeEntry();
			// Closing the zip stream writes the archive's central directory, so the bytes must be
			// read only after this close.
			zos.close();
			gzippedActivityData.close();
			String activityBase64 = Base64Utils.encode(gzippedActivityData.toByteArray());
			// Base64 text can hold +, / and =, which must be percent-encoded to survive form
			// decoding.
			activityBase64 = URLEncoder.encode(activityBase64, "UTF-8");
			params.append(activityBase64);

			byte[] buffer = super.sendText(url, params.toString());
			String json = new String(buffer, "UTF-8");
			JSONObject obj = new JSONObject(json);
			if (!super.handleNoneError(obj.optJSONObject("error"))) {
				Object data = null;
				// Success carries no payload: listeners always receive null.
				notifySuccess(data);
			}
		} catch (Exception ex) {
			// Encoding, network and JSON failures all land here, where a session code may start a
			// relogin instead of reaching the caller.
			notifyError(ex);
		}
	}

	@Override
	protected void addHeaders(HttpRequestBase httpRequest) {
		super.addHeaders(httpRequest);
		// Set after the base headers, so this content type replaces any the base class set.
		httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
	}

	public void setActivityData(byte[] activityData) {
		this.activityData = activityData;
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	protected ExecutorService getExecutor() {
		return ServiceFactory.getInstance().getRequestExecutor();
	}
}
