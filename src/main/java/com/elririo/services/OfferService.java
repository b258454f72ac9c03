/*
 * Fetches one offer by id with a GET, sending the page id and app version, and builds an Offer
 * from the response. When the offer has no store id, the id given to setPageId is used, so both
 * setters should run before the request.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.store.Offer;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OfferService extends JsonApiRequest {

    private String offerId;
    private String pageId;

    OfferService() {

    }

    @Override
    protected Object parseResponse(JSONObject json) {
	JSONObject response = json.optJSONObject("response");
	// Stays null when response is missing, so the caller receives null.
	Offer offer = null;
	if (response != null) {
	    offer = ModelFactory.getInstance().createOfferFromJson(response);
	    if (TextHelper.isBlank(offer.getStoreId()))
		offer.setStoreID(pageId);
	}
	return offer;
    }

    public void setOfferId(String offerId) {
	this.offerId = offerId;
    }

    public void setPageId(String pageId) {
	this.pageId = pageId;
    }

    @Override
    protected String buildUrl() {
	setMethod(ServiceHttpMethod.Get);
	return buildUrl("offer/" + offerId);
    }

    @Override
    protected Map<String, Object> buildParams() {
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("token", AppStateManager.getInstance().getAuthToken());
	// pageId may be null here; HashMap stores the null value.
	params.put("page_id", pageId);
	params.put("ver", SettingsManager.getInstance().getAppVersion());
	return params;
    }

}
