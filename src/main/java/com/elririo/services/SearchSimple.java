/*
 * Runs a simple search with a GET to search/{query}/simple, sending the auth token. Each object in
 * the reply's response array becomes a Page.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.Page;
import com.elririo.utils.settings.AppStateManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSimple extends JsonApiRequest
{

	private String query;

	SearchSimple()
	{
	}

	@Override
	protected Object parseResponse(JSONObject response)
	{
		List<Page> results = new ArrayList<>();

		JSONArray items = response.optJSONArray("response");
		// A missing array gives an empty list, and entries that are not objects are skipped.
		if(items != null)
		{
			JSONObject temp;
			for (int i = 0; i < items.length(); i++)
			{
				temp = items.optJSONObject(i);
				if (temp != null)
				{
					Page page = ModelFactory.getInstance().createPageFromJson(temp, false);
					results.add(page);
				}
			}
		}

		return results;
	}

	@Override
	protected String buildUrl()
	{
		setMethod(ServiceHttpMethod.Get);
		// The query is URL-encoded, so spaces and reserved characters stay inside one path
		// segment. Call setQuery before the request runs.
		return buildUrl("search/" + URLEncoder.encode(query) + "/simple");
	}

	@Override
	protected Map<String, Object> buildParams()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("token", AppStateManager.getInstance().getAuthToken());
		return map;
	}

	public void setQuery(String query)
	{
		this.query = query;
	}
}
