/*
 * Posts a URL to the app's configured URL shortener and returns the "url" string from the reply.
 */
package com.elririo.services;

import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServerUrlRequest extends JsonApiRequest {

    private String url;

    ServerUrlRequest() {
    }

    @Override
    protected Object parseResponse(JSONObject json) {
        // optString yields an empty string when the reply has no "url" field.
        return json.optString("url");
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public String getUrl() {
        return this.url;
    }

    @Override
    protected String buildUrl() {
        setMethod(ServiceHttpMethod.Post);
        setMutation(true);
        return AppStateManager.getInstance().getUrlShortener();
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the URL is sent; no auth token is included.
        params.put("url", url);
        return params;
    }
    
}
