/*
 * Resolves a video id to its source URL with a GET that carries the "fbdirect" flag, returning the
 * "src" string.
 */
package com.elririo.services;

import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoSourceRequest extends JsonApiRequest {

    private String videoId;

    @Override
    protected String buildUrl() {
        setMethod(ServiceHttpMethod.Get);
        return buildUrl("video/" + getVideoId());
    }

    @Override
    protected Object parseResponse(JSONObject json) {
        JSONObject response = json.optJSONObject("response");
        if (response != null) {
            // optString gives an empty string when "src" is absent, the same value returned when
            // there is no "response" object.
            return response.optString("src");
        }
        return "";
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    @Override
    protected Map<String, Object> buildParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", AppStateManager.getInstance().getAuthToken());
        params.put("fbdirect", "1");
        return params;
    }
}
