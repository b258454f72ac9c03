/*
 * Starts a user session by posting form-encoded parameters to user/me/start2 and building a
 * UserInfo from the reply. performRequest combines the setter values with device, version and
 * location data, sends them, and reports through notifyError or notifySuccess. Unless silent2 is
 * set, a successful login also replaces the stored user, updates the cached token and queues a
 * cache cleanup.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.UserInfo;
import com.elririo.utils.AlertServerException;
import com.elririo.utils.LocationManager2;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TimeSample;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.Date;
import java.util.HashMap;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class LoginRequest extends BaseHttpService implements ServiceRequest
{

	private String uid;
	private String password;
	private String token;
	private Date date;

	private boolean silent2 = false;

	LoginRequest()
	{

	}

	@Override
	protected void performRequest()
	{
		String url = buildUrl("user/me/start2");

		HashMap<String, Object> params = new HashMap<String, Object>();

		if(TextHelper.isNotBlank(this.token))
		{
			params.put("token", this.token);
		}

		// Credentials are sent with login type 0 only when uid and password are both non-blank.
		// Otherwise login type 1 is sent, together with the token if one was set.
		if(TextHelper.isNotBlank(this.uid) && TextHelper.isNotBlank(this.password))
		{
			params.put("uid", this.uid);
			params.put("pwd", this.password);
			params.put("login_type", "0");
		}
		else
		{
			params.put("login_type", "1");
		}

		params.put("device_id", SettingsManager.getInstance().getDeviceId());

		if(TextHelper.isNotBlank(SettingsManager.getInstance().getAdvertisingId()))
		{
			params.put("aaid", SettingsManager.getInstance().getAdvertisingId());
		}

		params.put("client_type", "android");
		params.put("ver", SettingsManager.getInstance().getAppVersion());

		TimeSample sample = LocationManager2.getInstance().getLocation();
		// Location is optional. The sample's end value is sent as long and its start value as lat.
		if(sample != null)
		{
			params.put("long", sample.getEndValue());
			params.put("lat", sample.getStartValue());
		}

		JSONObject response = null;

		try
		{
			byte[] bytes = sendText(url, TextHelper.buildQueryString(params));
			String jsonString = new String(bytes, "UTF-8");
			response = new JSONObject(jsonString);
		}
		catch (Exception e)
		{
			this.notifyError(e);
		}

		// After a send or parse failure, response stays null, so only the error is reported.
		if (response != null)
		{
			JSONObject error = response.optJSONObject("error");
			// An error object with any type other than none becomes a server alert. No error
			// object, or type none, counts as success.
			if (error != null && TextHelper.notEqualsNullSafe("none", error.optString("type")))
			{
				notifyError(new AlertServerException(error));
			}
			else
			{
				JSONObject success = response.optJSONObject("response");
				if(success == null)
				{
					notifyError(new Exception("Empty Response"));
				}
				else
				{
					UserInfo user = ModelFactory.getInstance().createUserInfo(success);


					// The refresh token and token time come from setToken and setDate, not from
					// the reply, so set them beforehand.
					user.setRefreshToken(token);
					user.setTokenTime(date);

					// A silent login leaves app state untouched but still passes the user to the
					// callback.
					if(silent2 == false)
					{
						CacheManager.getInstance().updateToken(user);
						AppStateManager.getInstance().setUserInfo(user);
						AppStateManager.getInstance().enqueueCacheCleanup();
					}

					notifySuccess(user);
					
				}

			}
		}
	}

	@Override
	protected void addHeaders(HttpRequestBase req)
	{
		super.addHeaders(req);

		req.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
	}

	@Override
	public void setForceRefresh(boolean forceRefresh)
	{

	}

	@Override
	public boolean isFinished()
	{
		// Always reports unfinished; a forced refresh is a no-op here.
		return false;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public void setSilent2(boolean b)
	{
		this.silent2 = b;
	}
}
