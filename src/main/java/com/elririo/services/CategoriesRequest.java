package com.elririo.services;

import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles request to download list of categories
 */
public class CategoriesRequest extends JsonApiRequest implements ServiceRequest {

    /**
     * Constructor
     */
    CategoriesRequest() {
    }


    /**
     * Parses JSON response to model object(s)
     *
     * @param json response
     * @return model object(s)
     */
    @Override
    protected Object parseResponse(JSONObject json) {

        // The loader receives the whole response object, not a nested section; any unwrapping
        // happens inside it.
        return CategoryLoader.parseCategories(json);
    }


    /**
     * Saves response to cache
     * <p>
     * A forced refresh is stored under an alternate cache key
     *
     * @param content      response
     * @param endpointUrl  URL
     * @param overrideCode alternate cache key
     */
    @Override
    protected void saveToCache(byte[] content, String endpointUrl, String overrideCode) {

        // A forced refresh saves the fresh content under the key built by buildQuery(endpointUrl,
        // true) instead of the key passed in.
        if (isForceRefresh()) {
            // The forced refresh is lifted only around the save and is set to true again
            // afterwards, even if it was not set before the call.
            setForceRefresh(false);
            // store under the alternate cache key
            super.saveToCache(content, endpointUrl, buildQuery(endpointUrl, true));
            setForceRefresh(true);
        } else {
            super.saveToCache(content, endpointUrl, overrideCode);
        }
    }


    /**
     * Builds endpoint URL
     *
     * @return endpoint URL
     */
    @Override
    protected String buildUrl() {

        // Cached content may stand in when the request cannot be served from the network.
        setFallbackToCache(true);
        setMethod(ServiceHttpMethod.Get);

        return buildUrl("user/me/categories");
    }


    /**
     * Builds HTTP parameters
     *
     * @return parameters
     */
    @Override
    protected Map<String, Object> buildParams() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppStateManager.getInstance().getAuthToken());

        // The flag is sent only on a forced refresh, so normal requests carry the token alone.
        if (isForceRefresh()) {
            params.put("force_refresh", "1");
        }

        return params;
    }


    /**
     * Determines how long to keep content in cache
     *
     * @return content timeout in milliseconds
     */
    @Override
    protected long getCacheDuration() {

        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the product fits in an int before widening
        // to long.
        return 24 * 60 * 60 * 1000;
    }
}
