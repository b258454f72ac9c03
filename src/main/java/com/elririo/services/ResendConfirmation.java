/*
 * Asks the server to resend the account confirmation by posting the session auth token to
 * account/confirm/resend. The reply carries no result, so parseResponse always returns null.
 */
package com.elririo.services;

import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResendConfirmation extends JsonApiRequest
{

    ResendConfirmation()
    {

    }

    @Override
    protected Object parseResponse(JSONObject response)
    {
        return null;
    }

    @Override
    protected String buildUrl()
    {
        setMethod(ServiceHttpMethod.Post);
        setMutation(true);

        return buildUrl("account/confirm/resend");
    }

    @Override
    protected Map<String, Object> buildParams()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("token", AppStateManager.getInstance().getAuthToken());
        return map;
    }
}
