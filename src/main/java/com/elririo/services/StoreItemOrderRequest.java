/*
 * Base for store order requests. It posts a fixed set of order fields for one offer and turns the
 * reply into a Receiver. Subclasses supply the URL, and an offer or an item must be set before the
 * params are built.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.store.Offer;
import com.elririo.model.store.Receiver;
import com.elririo.model.store.StoreItem;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class StoreItemOrderRequest extends JsonApiRequest {

    private StoreItem item;
    private Offer offer;
    private long quantity = 1L;
    private String messageId;

    @Override
    protected Object parseResponse(JSONObject json) {
        JSONObject response = json.optJSONObject("response");
        Receiver result = ModelFactory.getInstance().createStoreDetails(response);
        // The receiver is given the offer's store id only when an offer exists.
        if (this.offer != null) {
            result.receive(this.offer.getStoreId());
        }
        return result;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    @Override
    protected Map<String, Object> buildParams() {

        // When only an item is present, an offer is derived from it and kept. getOffer then
        // returns that offer, and parseResponse uses its store id.
        if (this.offer == null && this.item != null) {
            this.offer = ModelFactory.getInstance().createOffer(this.item);
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("page_id", this.offer.getStoreId());
        // quantity defaults to 1 and is put as a Long, unlike the string values around it.
        params.put("quantity", this.quantity);
        params.put("total", "0");
        params.put("currency_code", "USD");
        params.put("payment_method_id", "1");
        params.put("delivery_info", "WEB");
        params.put("token", AppStateManager.getInstance().getAuthToken());
        if (TextHelper.isNotBlank(this.messageId)) {
            params.put("message_id", this.messageId);
        }

        return params;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Offer getOffer() {
        return offer;
    }
}
