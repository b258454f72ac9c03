/*
 * Creates, updates or deletes a category through POST mutations and returns the same Category
 * instance, updating its id from the server reply. setCategory must run before buildUrl or
 * buildParams, because both dereference it. setCreating selects the add endpoint. An error of type
 * "Category Already Exists" is treated as success, and the id is taken from inner_error.
 */
package com.elririo.services;

import com.elririo.model.Category;
import com.elririo.model.Page;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CategorySaveService extends JsonApiRequest {

    private Category category;
    /**
     * buildUrl checks this before deleting, so when both flags are true the add endpoint is used.
     */
    private boolean creating = false;
    private boolean deleting;

    CategorySaveService() {
    }

    /**
     * Returns the same category. Its id is replaced only when inner_error holds a non-blank
     * category_id.
     */
    private Object parseInnerError(JSONObject json) {
	JSONObject innerError = json.optJSONObject("inner_error");
	if (innerError != null) {
	    String categoryId = innerError.optString("category_id");
	    if (TextHelper.isNotBlank(categoryId))
		category.setCategoryId(categoryId);
	}
	return category;
    }

    @Override
    protected Object parseResponse(JSONObject json) {
	// A missing response object or a blank id leaves the current id as it is, so an update keeps
	// its id.
	JSONObject response = json.optJSONObject("response");
	if (response != null) {
	    String categoryId = response.optString("category_id");
	    if (TextHelper.isNotBlank(categoryId))
		category.setCategoryId(categoryId);
	}
	return category;
    }

    public void setCategory(Category category) {
	this.category = category;
    }

    @Override
    protected boolean handleNoneError(JSONObject json) {
	boolean handled = false;
	if (json != null) {
	    handled = true;
	    if (TextHelper.notEqualsNullSafe("none", json.optString("type"))) {
		// An already existing category still counts as success
		if (TextHelper.equalsNullSafe("Category Already Exists", json.optString("type"))) {
		    notifySuccess(parseInnerError(json));
		} else {
		    notifyError(new Exception(json.toString()));
		}
	    } else {
		handled = false;
	    }
	}
	return handled;
    }

    @Override
    protected String buildUrl() {
	setMutation(true);
	setMethod(ServiceHttpMethod.Post);
	// Example: with id "42" and both flags false the path is category/42; with deleting true it is
	// category/42/delete.
	return creating ? buildUrl("category/add") : deleting ? buildUrl("category/" + category.getCategoryId() + "/delete") : buildUrl("category/" + category.getCategoryId());
    }

    @Override
    protected Map<String, Object> buildParams() {
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("token", AppStateManager.getInstance().getAuthToken());
	params.put("category_name", category.getName());
	if (TextHelper.isNotBlank(category.getLogoUrl()))
	    params.put("category_icon_url", category.getLogoUrl());
	// Page ids are not sent on delete, or when the page list is null or empty.
	if (deleting || category.getPages() == null || category.getPages().size() <= 0)
	    return params;
	// Joins page ids with commas and no spaces; for example, pages 3 and 7 give "3,7".
	StringBuffer sb = new StringBuffer();
	for (Page page : category.getPages()) {
	    if (sb.length() > 0)
		sb.append(',');
	    sb.append(page.getId());
	}
	params.put("page_ids", sb.toString());
	return params;
    }

    void setCreating(boolean creating) {
	this.creating = creating;
    }

}
