/*
 * Fetches the user's friend list from the Graph API with the stored social token and turns each
 * entry of the data array into a friend model; replies are cached for one day.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsRequest extends JsonApiRequest {

	@Override
	protected Object parseResponse(JSONObject json) {
		JSONArray array = json.optJSONArray("data");
		ArrayList<Object> friendList = new ArrayList<Object>();
		// A reply without a data array gives an empty list rather than null.
		if (array !=  null) {
			for (int i = 0; i < array.length(); ++i) {
				friendList.add(ModelFactory.getInstance().createFriend(array.optJSONObject(i)));
			}
		}
		return friendList;
	}

	@Override
	protected String buildUrl() {
		return "https://graph.facebook.com/me/friends?access_token="+ AppStateManager.getInstance().getUserInfo().getFacebookToken();
	}

	@Override
	protected Map<String, Object> buildParams() {
		return new HashMap<String, Object>();
	}

	@Override
	protected long getCacheDuration() {
		// 1000*60*60 is computed as int, then times 24L gives 86,400,000, one day in milliseconds.
		return 1000*60*60*24L;
	}
}
