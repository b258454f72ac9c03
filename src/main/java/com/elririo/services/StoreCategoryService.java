/*
 * Loads a store's catalog category tree with a GET and returns a StoreCategory named after the
 * store id, adding an offers category when the root is visible. The catalog endpoint depends on
 * the block layout setting, which is read when the URL is built.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.store.StoreCategory;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StoreCategoryService extends JsonApiRequest {

	/**
	 * Sent as leaf_array_cap; it is 6 unless setLeafArrayCap changes it before the request is
	 * built.
	 */
	private int leafArrayCap = 6;

	private String storeId;

	StoreCategoryService() {

	}

	@Override
	protected Object parseResponse(JSONObject json) {
		JSONObject data = json.optJSONObject("response");
		if (data != null) {
			StoreCategory category = ModelFactory.getInstance().createStoreCategory(data, true);
			// Overwrites whatever name the response gave the root with the store id.
			category.setName(storeId);

			if (category.isVisible()) {
				CatalogRequest.addOffersCategory(category, storeId);
			}

			return category;
		}
		return null;
	}

	public void setLeafArrayCap(int leafArrayCap) {
		this.leafArrayCap = leafArrayCap;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	@Override
	protected String buildUrl() {
		setMethod(ServiceHttpMethod.Get);
		// Block layout uses catalog/0; otherwise the path is catalog/explorer.
		return AppStateManager.getInstance().isUseBlockLayoutInExplore() ?
				buildUrl("catalog/0") :
				buildUrl("catalog/explorer");
	}

	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", AppStateManager.getInstance().getAuthToken());
		params.put("store_id", storeId);
		params.put("leaf_array_cap", leafArrayCap);
		return params;
	}
}
