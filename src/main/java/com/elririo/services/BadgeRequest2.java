package com.elririo.services;

import com.elririo.model.Badge;
import com.elririo.model.ModelFactory;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles request to acquire Badge for Page
 */
public class BadgeRequest2 extends JsonApiRequest {

    private String pageId;

    /**
     * Constructor
     */
    BadgeRequest2() {

        // nothing to do
    }


    /**
     * Parses response to model object (optional)
     *
     * @param json response
     * @return model object
     */
    @Override
    protected Object parseResponse(JSONObject json) {

        Badge badge = null;

        // A missing "response" object gives a null badge and triggers no refreshes.
        json = json.optJSONObject("response");

        if (json != null) {

            // The page list is refreshed whenever a badge is returned, whether or not it names a
            // page.
            ServiceFactory.getInstance().createUserStoresRequest().refresh();

            badge = ModelFactory.getInstance().createBadge(json);

            // have associated Page ?
            if (badge.getPageId() != null) {
                PageService pageService = ServiceFactory.getInstance().createPageService();
                pageService.setPageId(badge.getPageId());
                pageService.refresh();
            }
        }

        return badge;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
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
        return buildUrl("badge");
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
        // page_id is sent as set, null if setPageId was never called.
        params.put("page_id", pageId);
        return params;
    }


}
