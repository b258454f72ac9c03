/*
 * Cancels an order with a POST to "order/<type>/cancel" and returns the same Transaction on
 * success, or null otherwise. setTransaction must be called first, because the URL and params read
 * the transaction without a null check.
 */
package com.elririo.services;

import com.elririo.model.store.Transaction;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderCancelRequest extends JsonApiRequest {

    private Transaction transaction;

    OrderCancelRequest() {
    }

    @Override
    protected String buildUrl() {
        setMutation(true);
        setMethod(ServiceHttpMethod.Post);
        return buildUrl("order/" + this.transaction.getType() + "/cancel");
    }

    @Override
    protected Object parseResponse(JSONObject json) {

        JSONObject response = json.optJSONObject("response");
        // Success requires a "response" object whose "is_success" is true; a missing flag reads as
        // false.
        return response != null && response.optBoolean("is_success") ? transaction : null;
    }

    @Override
    protected Map<String, Object> buildParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", AppStateManager.getInstance().getAuthToken());

        if (TextHelper.isNotBlank(this.transaction.getDescription())) {
            // The transaction's description is sent as the page id, and is left out when blank.
            params.put("page_id", this.transaction.getDescription());
        }
        return params;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    @Override
    protected boolean isMutation() {
        return true;
    }
}
