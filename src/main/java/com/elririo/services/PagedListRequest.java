/*
 * Base for paged list requests against the shop server, or against the default service base, that
 * answer from a response cache when possible. performRequest builds the URL first, then a cache
 * query without the token. A fresh cache hit is parsed directly; otherwise any stored copy is
 * delivered early through notifyResult and the network is called. Network replies of non-mutating
 * requests are saved under the same token-free key before notifySuccess.
 */
package com.elririo.services;

import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public abstract class PagedListRequest extends PagedRequest {

    protected String baseUrl;

    @Override
    protected String buildQuery(String url, boolean useCache) {

        Map<String, Object> params = buildParams();

        // The cache key drops the auth token, so one page maps to one cache entry whatever token
        // is current.
        if (useCache) {
            if (params.containsKey("token")) {
                params.remove("token");
            }
        } else {

            // A JSON body leaves the token out of the body; for POST, appendQuery puts it into the
            // URL instead.
            if (!isJsonBody()) {
                params.put("token", AppStateManager.getInstance().getAuthToken());

                // Common params are added only for URLs on the configured server.
                if (url.startsWith(SettingsManager.getInstance().getServerUrl())) {
                    addCommonParams(params);
                }
            }

        }

        return encodeParams(params);

    }

    @Override
    protected void performRequest() {

        byte[] response = null;
        boolean fromCache = false;

        String url = buildUrl();
        // buildUrl runs first because it sets the method and the fallback flag that later steps
        // read.
        String cacheQuery = buildQuery(url, true);

        JSONObject json;

        try {

            if (isCacheable()) {
                response = loadFromCache(url, cacheQuery, getCacheDuration());
            }

            if (response == null) {

                if (isFallbackToCache()) {
                    // Reads the cache with -1 rather than the cache duration; a hit goes to
                    // notifyResult, and the network call below still follows.
                    byte[] fallback = loadFromCache(url, cacheQuery, -1);
                    if (fallback != null) {
                        String fallbackJson = new String(fallback, "UTF-8");
                        JSONObject json2 = new JSONObject(fallbackJson);
                        notifyResult(parseResponse(json2));
                    }
                }

                response = sendText(appendQuery(url), buildQuery(url, false));
                fromCache = false;

            } else {
                fromCache = true;
            }

            String responseStr = new String(response, "UTF-8");
            json = new JSONObject(responseStr);

        } catch (Exception e) {
            // Cache, network and JSON failures all end here with notifyError, and nothing is
            // saved.
            notifyError(e);
            return;
        }

        // The adhoc native shop API reports status under "meta", the standard API under "error".
        JSONObject errorJson = AppStateManager.getInstance().isUseAdhocNativeShopAPI() ? json.optJSONObject("meta") : json.optJSONObject("error");
        if (!handleNoneError(errorJson)) {

            if (!fromCache && !isMutation()) {
                saveToCache(response, url, cacheQuery);
            }

            notifySuccess(parseResponse(json));

        }

    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    protected void addHeaders(HttpRequestBase request) {
        super.addHeaders(request);
        if (getMethod() == ServiceHttpMethod.Post && isJsonBody()) {
            request.setHeader("Content-Type", "application/json");
        }
    }

    protected String appendQuery(String url) {

        if (getMethod() == ServiceHttpMethod.Post && isJsonBody()) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("token", AppStateManager.getInstance().getAuthToken());
            if (url.startsWith(SettingsManager.getInstance().getServerUrl())) {
                addCommonParams(params);
            }
            url += "?" + TextHelper.buildQueryString(params);
        }
        return url;

    }

    @Override
    protected boolean handleNoneError(JSONObject errorJson) {
        // Returns false for every error object, so performRequest goes on to caching and
        // notifySuccess unless a subclass overrides this.
        return false;
    }

    @Override
    protected String buildUrl() {

        setFallbackToCache(true);
        setMethod(ServiceHttpMethod.Get);

        String serviceUrl = AppStateManager.getInstance().getShopServer();
        String fullUrl;
        if (TextHelper.isNotBlank(serviceUrl)) {
            fullUrl = serviceUrl;
            if (AppStateManager.getInstance().isUseAdhocNativeShopAPI()) {
                // Appended with no separator, so the shop server URL must end with its own slash.
                fullUrl += "servlet/taskProc";
            }
        } else {
            fullUrl = buildUrl("");
        }

        return fullUrl;

    }

    @Override
    protected Map<String, Object> buildParams() {

    	Map<String, Object> params = new HashMap<String, Object>();

        if (AppStateManager.getInstance().isUseAdhocNativeShopAPI()) {
        	params.put("taskEnv", "xhr");
        	params.put("taskContentType", "json");
        	params.put("pageNum", getPage());
        	params.put("pageSize", getPageSize());
        } else {
        	params.put("page", getPage());
        	params.put("page_size", getPageSize());
        }

    	return params;
    }
}
