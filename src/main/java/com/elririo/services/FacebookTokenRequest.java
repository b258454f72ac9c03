/*
 * Posts a Facebook access token, along with the auth token, to the user/me/fb_token endpoint. On a
 * reply it stores that token and its date on the current user, then queues a cache cleanup.
 */
package com.elririo.services;

import com.elririo.utils.settings.AppStateManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FacebookTokenRequest extends JsonApiRequest {

    private String fbToken;
    private Date fbTokenDate;
    
    @Override
    protected Object parseResponse(JSONObject json) {
        // update user info with fb_token
        AppStateManager.getInstance().getUserInfo().setRefreshToken(fbToken);
        // The reply body is never inspected, and the current user info must be non-null here or
        // these calls throw NullPointerException.
        AppStateManager.getInstance().getUserInfo().setTokenTime(fbTokenDate);
        AppStateManager.getInstance().enqueueCacheCleanup();
        return null;
    }
    
    public void setFbToken(String fbAccessToken) {
        this.fbToken = fbAccessToken; 
    }
    
    public void setFbTokenDate(Date fbDate) {
        this.fbTokenDate = fbDate;
    }

    @Override
    protected String buildUrl() {
        // POST is set again each time the URL is built.
        setMethod(ServiceHttpMethod.Post);
        return buildUrl("user/me/fb_token");
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppStateManager.getInstance().getAuthToken());
        params.put("fb_token", fbToken);
        return params;
    }
    
}
