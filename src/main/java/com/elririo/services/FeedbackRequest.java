/*
 * Sends the user's feedback type and message with the auth token as a form POST to
 * user/me/feedback; the reply body is ignored and an empty string is reported as the result.
 */
package com.elririo.services;

import com.elririo.model.FeedbackType;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackRequest extends JsonApiRequest {

	private FeedbackType feedbackType;
	private String message;

	FeedbackRequest() {}

	@Override
	protected Object parseResponse(JSONObject json) {
		return "";
	}

	public void setFeedbackType(FeedbackType feedbackType) {
		this.feedbackType = feedbackType;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	protected String buildUrl() {
		// Set here because performRequest calls buildUrl first, so the method and mutation flag
		// are in place before any cache check or send.
		setMutation(true);
		setMethod(ServiceHttpMethod.Post);
		return buildUrl("/user/me/feedback");
	}

	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", AppStateManager.getInstance().getAuthToken());
		// feedbackType must be set before the request runs; a null value ends in a
		// NullPointerException here.
		params.put("feedback_type_id", feedbackType.getType());
		params.put("message", message);
		return params;
	}
}
