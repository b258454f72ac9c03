/*
 * Loads offers for a page, a category or the default ids with a GET, and keeps only those that can
 * be sold as digital store items. Each kept offer takes its store id from the entry's store_id.
 * When that page is known locally, the page's name becomes the offer's subtitle. The result is a
 * list that is empty when the response has no usable entries.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.Page;
import com.elririo.model.store.Offer;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersListService extends BaseListService {

    OffersListService() {
    }

    @Override
    protected Object parseResponse(JSONObject json) {
	JSONArray array = json.optJSONArray("response");
	List<Offer> offers = new ArrayList<Offer>();
	// A missing or empty array gives an empty list, not null.
	if (array != null && array.length() > 0) {
	    for (int i = 0; i < array.length(); i++) {
		JSONObject object = array.optJSONObject(i);
		if (object != null) {
		    String storeId = object.optString("store_id");
		    // Entries without a store_id are dropped before they are parsed.
		    if (TextHelper.isNotBlank(storeId)) {
			Offer offer = ModelFactory.getInstance().createOfferFromJson(object);
			// store_id overrides any store id the factory set.
			offer.setStoreID(storeId);
			Page pageItem = AppStateManager.getInstance().findPageById(storeId);
			if (pageItem != null)
			    offer.setSubtitle(pageItem.getName());
			// Only offers with a digital store item that has a product id and a valid type id are
			// listed
			if (offer.getStoreItem() != null && (!TextHelper.isBlank(offer.getStoreItem().getProductId())) && (offer.getStoreItem().isDigital() && offer.getStoreItem().getTypeId() != -1L))
			    offers.add(offer);
		    }
		}
	    }
	}
	return offers;
    }

    @Override
    protected String buildUrl() {
	setFallbackToCache(true);
	setMethod(ServiceHttpMethod.Get);
	// page/offers is used whenever a page is set, whatever the category.
	if (page != null)
	    return buildUrl("page/offers");
	return buildUrl("category/offers");
    }

    @Override
    protected Map<String, Object> buildParams() {
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("token", AppStateManager.getInstance().getAuthToken());
	params.put("ver", SettingsManager.getInstance().getAppVersion());
	// ids order: the page id, then a non-blank category id, otherwise the default ids. For
	// example, with no page and category id "", getDefaultIds is used.
	if (page != null || (category != null && TextHelper.isNotBlank(category.getCategoryId())))
	    params.put("ids", page != null ? page.getId() : category.getCategoryId());
	else
	    params.put("ids", getDefaultIds());
	return params;
    }

}
