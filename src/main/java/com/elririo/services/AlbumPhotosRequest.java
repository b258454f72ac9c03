/*
 * Fetches the photos of one album as Media objects, asking for a single page of up to 1000 items.
 * setAlbumId must be called before the URL is built, because the id goes into the path.
 */
package com.elririo.services;

import com.elririo.model.Media;
import com.elririo.model.ModelFactory;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumPhotosRequest extends JsonApiRequest {

    /**
     * Set through setAlbumId and read only by buildUrl.
     */
    private String albumId;

    AlbumPhotosRequest() {
    }

    @Override
    protected Object parseResponse(JSONObject json) {
        List<Media> result = new ArrayList<>();
        // The reply is expected to hold an array; when it is missing or is not an array, the
        // result is an empty list.
        JSONArray response = json.optJSONArray("response");
        if (response != null) {
            for (int i = 0; i < response.length(); i++) {
                JSONObject item = response.optJSONObject(i);
                if (item != null) {
                    Media media = ModelFactory.getInstance().createMediaFromJson(item);
                    // Media without a source URL are dropped.
                    if (TextHelper.isNotBlank(media.getSourceUrl())) {
                        result.add(media);
                    }
                }
            }
        }

        // An empty result, whether there were no items or all were filtered out, triggers
        // refresh(); the empty list is still returned to the caller.
        if (result.size() == 0) {
            this.refresh();
        }

        return result;
    }

    @Override
    protected String buildUrl() {
        setMethod(ServiceHttpMethod.Get);
        return buildUrl("album/" + this.albumId + "/photos");
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppStateManager.getInstance().getAuthToken());
        // Only page 1 is requested, with a page size of 1000, so a single call covers at most 1000
        // photos.
        params.put("page", "1");
        params.put("page_size", "1000");
        return params;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
}
