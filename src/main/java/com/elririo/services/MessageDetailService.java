/*
 * Fetches one message by id with a GET, allowing a cached answer as fallback, and builds a message
 * model from the response object. setMessageId must be called before the URL is built, because the
 * id is concatenated into the path.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageDetailService extends JsonApiRequest {

    private String messageId;

    MessageDetailService() {
    }

    @Override
    protected Object parseResponse(JSONObject json) {
	// Returns null when response is missing or is not an object.
	JSONObject response = json.optJSONObject("response");
	if (response != null)
	    return ModelFactory.getInstance().createMessageFromJson(response);
	return null;
    }

    @Override
    protected String buildUrl() {
	setFallbackToCache(true);
	setMethod(ServiceHttpMethod.Get);
	return buildUrl("message/" + messageId);
    }

    @Override
    protected Map<String, Object> buildParams() {
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("token", AppStateManager.getInstance().getAuthToken());
	return params;
    }

    public void setMessageId(String messageId) {
	this.messageId = messageId;
    }

}
