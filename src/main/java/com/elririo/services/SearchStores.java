/*
 * Searches for shops near a point with a GET to store/search. Latitude, longitude, radius and
 * limit come from the setters and default to 0 when a setter is not called. Each object in the
 * reply's response array becomes a Shop.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.store.Shop;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchStores extends JsonApiRequest
{

	private double longitude;
	private double latitude;
	private double radius;
	private int limit;

	SearchStores()
	{
	}

	@Override
	protected Object parseResponse(JSONObject response)
	{
		List<Shop> shops = new ArrayList<>();

		JSONArray items = response.optJSONArray("response");
		// No array, or an empty one, gives an empty list, and entries that are not objects are
		// skipped.
		if(items != null && items.length() > 0)
		{
			JSONObject temp;
			for (int i = 0; i < items.length(); i++)
			{
				temp = items.optJSONObject(i);
				if (temp != null)
				{
					Shop o = ModelFactory.getInstance().createShop(temp);
					shops.add(o);
				}
			}
		}

		return shops;
	}

	@Override
	protected String buildUrl()
	{
		// Turns on the base request's cache fallback for this search.
		setFallbackToCache(true);
		setMethod(ServiceHttpMethod.Get);
		return buildUrl("store/search");
	}

	@Override
	protected Map<String, Object> buildParams()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("token", AppStateManager.getInstance().getAuthToken());
		map.put("type", "shop");
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("radius", radius);
		map.put("limit", limit);
		return map;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public void setLimit(int limit)
	{
		this.limit = limit;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public void setRadius(double radius)
	{
		this.radius = radius;
	}
}
