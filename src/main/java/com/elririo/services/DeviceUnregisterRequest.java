package com.elririo.services;

import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles request to unregister current device
 */
public class DeviceUnregisterRequest extends JsonApiRequest {


    private String token;

    /**
     * Parses response to model object (optional)
     *
     * @param json response
     * @return model object
     */
    @Override
    protected Object parseResponse(JSONObject json) {

        // nothing to do

        return null;
    }

    /**
     * The session token is kept separately and sent as "token" in place of the current auth token.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Builds endpoint URL
     *
     * @return endpoint URL
     */
    @Override
    protected String buildUrl() {

        setMutation(true);
        setMethod(ServiceHttpMethod.Post);
        return buildUrl("/user/me/end");
    }


    /**
     * Builds HTTP parameters
     *
     * @return parameters
     */
    @Override
    protected Map<String, Object> buildParams() {

        Map<String, Object> params = new HashMap<String, Object>();

        // The token is put in as set and may be null if setToken was never called.
        params.put("token", token);

        // include the device token if known
        if (TextHelper.isNotBlank(AppStateManager.getInstance().getRegistrationId())) {
            params.put("device_token", AppStateManager.getInstance().getRegistrationId());
        }

        return params;
    }


    /**
     * Reports a mutation regardless of the setMutation call in buildUrl.
     */
    @Override
    protected boolean isMutation() {
        return true;
    }
}
