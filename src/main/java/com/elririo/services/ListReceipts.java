/*
 * Lists the user's receipts with a GET to user/me/receipts, asking for the first page of up to
 * 100. Each object in the reply's response array becomes a receipt model.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListReceipts extends JsonApiRequest
{

	ListReceipts()
	{

	}

	@Override
	protected Object parseResponse(JSONObject response)
	{
		List<Object> receipts = new ArrayList<>();

		JSONArray wallets = response.optJSONArray("response");

		// A missing array gives an empty list, and entries that are not objects are skipped.
		if(wallets != null)
		{
			JSONObject temp;
			for (int i = 0; i < wallets.length(); i++)
			{
				temp = wallets.optJSONObject(i);
				if (temp != null)
				{
					Object o = ModelFactory.getInstance().createReceipt(temp);
					receipts.add(o);
				}
			}
		}

		return receipts;
	}

	@Override
	protected String buildUrl()
	{
		setMethod(ServiceHttpMethod.Get);
		return buildUrl("user/me/receipts");
	}

	@Override
	protected Map<String, Object> buildParams()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("token", AppStateManager.getInstance().getAuthToken());
		map.put("page", "1");
		map.put("page_size", "100");
		return map;
	}

	@Override
	public long getCacheDuration()
	{
		// 1000 ms × 60 × 60 = 3600000 ms, which is one hour.
		return 1000 * 60 * 60;
	}
}
