/*
 * Requests a password reset for a uid by posting it with a token to account/password/reset. The
 * reply yields no result.
 */
package com.elririo.services;

import com.elririo.model.UserInfo;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetPassword extends JsonApiRequest
{

	private String uid;
	String token;

	ResetPassword()
	{

	}

	@Override
	protected Object parseResponse(JSONObject response)
	{
		return null;


	}

	@Override
	protected void performRequest()
	{

		// without a session token, log in silently first to obtain one
		if(TextHelper.isBlank(AppStateManager.getInstance().getAuthToken()))
		{
			LoginRequest lr = ServiceFactory.getInstance().createLoginRequest();
			// Silent mode keeps this login from replacing the stored user or the cache state.
			lr.setSilent2(true);
			lr.setCallback(new ServiceCallback()
			{
				@Override
				public void onSuccess(ServiceRequest request, Object response)
				{
					// The login result's refresh token is stored in the token field before the
					// base request runs. buildParams sends it when there is still no auth token.
					token = ((UserInfo)response).getRefreshToken();

					ResetPassword.super.performRequest();
				}

				@Override
				public void onFailure(ServiceRequest request, Exception error)
				{
					// A login failure ends this request with the same error.
					ResetPassword.super.notifyError(error);
				}

			});
			lr.start();
		}
		else
		{
			super.performRequest();
		}
	}

	@Override
	protected String buildUrl()
	{
		setMethod(ServiceHttpMethod.Post);
		setMutation(true);

		return buildUrl("/account/password/reset");
	}

	@Override
	protected Map<String, Object> buildParams()
	{
		Map<String, Object> map = new HashMap<>();

		map.put("uid", uid);

		// The session token is used when present. The token from the silent login is the fallback.
		if(TextHelper.isNotBlank(AppStateManager.getInstance().getAuthToken()))
		{
			map.put("token", AppStateManager.getInstance().getAuthToken());
		}
		else
		{
			map.put("token", token);
		}


		return map;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}
}
