/*
 * Fetches one receipt by id with a GET to receipt/{id}, sending the auth token as a parameter. It
 * turns the reply's response object into a receipt model, or returns null when that object is
 * missing.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetReceipt extends JsonApiRequest
{

	private long receiptId;

	GetReceipt()
	{

	}

	@Override
	protected Object parseResponse(JSONObject response)
	{
		JSONObject target = response.optJSONObject("response");

		if(target != null)
		{
			return ModelFactory.getInstance().createReceipt(target);
		}

		return null;
	}

	@Override
	protected String buildUrl()
	{
		setMethod(ServiceHttpMethod.Get);
		return buildUrl("receipt/" + receiptId);
	}

	@Override
	protected Map<String, Object> buildParams()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("token", AppStateManager.getInstance().getAuthToken());
		return map;
	}

	public void setReceiptId(long receiptId)
	{
		this.receiptId = receiptId;
	}

	@Override
	public long getCacheDuration()
	{
		// 1000 ms × 60 × 15 = 900000 ms, which is fifteen minutes.
		return 1000 * 60 * 15;
	}
}
