/*
 * Loads the current user's messages with a GET on user/me/messages, falling back to cache, and
 * turns the response array into a message list. The scope starts as Inbox, and only Recycled
 * changes the request, by adding scope=recycle.
 */
package com.elririo.services;

import android.text.format.DateUtils;

import com.elririo.model.ModelFactory;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListService extends JsonApiRequest {

    private MessageListScope scope;

    MessageListService() {
	this.scope = MessageListScope.Inbox;
    }

    public void setScope(MessageListScope scope) {
	this.scope = scope;
    }

    @Override
    protected Object parseResponse(JSONObject json) {
	// Returns null when response is missing or is not an array.
	JSONArray array = json.optJSONArray("response");
	if (array != null)
	    return ModelFactory.getInstance().createMessageList(array);
	return null;
    }

    @Override
    protected String buildUrl() {
	setFallbackToCache(true);
	setMethod(ServiceHttpMethod.Get);
	return buildUrl("user/me/messages");
    }

    @Override
    public long getCacheDuration() {
	// 15 × 60,000 ms = 900,000 ms.
	return 15 * DateUtils.MINUTE_IN_MILLIS;
    }

    @Override
    protected Map<String, Object> buildParams() {
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("token", AppStateManager.getInstance().getAuthToken());
	if (scope == MessageListScope.Recycled)
	    params.put("scope", "recycle");
	return params;
    }

}
