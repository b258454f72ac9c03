/*
 * Requests a code for a badge or ticket with a POST mutation on badge/<id>/code or
 * ticket/<id>/code, and returns the code string from the response. setObjectType and setObjectId
 * select the target. Any type other than Badge, including null, uses the ticket path.
 */
package com.elririo.services;

import com.elririo.model.PincodeObjectType;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PincodeService extends JsonApiRequest {

    private String objectId;
    private PincodeObjectType objectType;

    @Override
    protected Object parseResponse(JSONObject json) {
	JSONObject response = json.optJSONObject("response");
	if (response != null) {
	    // Returns null when response is missing or the code is blank.
	    String code = response.optString("code");
	    if (TextHelper.isNotBlank(code))
		return code;
	}
	return null;
    }

    public void setObjectType(PincodeObjectType objectType) {
	this.objectType = objectType;
    }

    public void setObjectId(String objectId) {
	this.objectId = objectId;
    }

    @Override
    protected String buildUrl() {
	setMutation(true);
	setMethod(ServiceHttpMethod.Post);
	return buildUrl((objectType == PincodeObjectType.Badge ? "badge" : "ticket") + "/" + objectId + "/code");
    }

    @Override
    protected Map<String, Object> buildParams() {
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("token", AppStateManager.getInstance().getAuthToken());
	return params;
    }

}
