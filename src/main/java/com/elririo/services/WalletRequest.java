/*
 * Fetches the user's wallet as a list of orders, optionally limited to archived items or to
 * certain item types. Each entry of the "response" array is built into an order and kept only when
 * its type is known and it has a display name, product id or reference. The cache duration depends
 * on the requested types, and a stale cached copy may serve as a fallback.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.store.Order;
import com.elririo.model.store.WalletItemType;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletRequest extends JsonApiRequest {

    private TicketListType listType = TicketListType.Active;
    private WalletItemType[] types = null;

    WalletRequest() {
    }

    /**
     * For example, an order of known type with only a reference set passes, while one with all
     * three fields blank does not.
     */
    private boolean isValidOrder(Order order) {
        return order.getItemType() != WalletItemType.Unknown
                && (TextHelper.isNotBlank(order.getDisplayName()) || TextHelper.isNotBlank(order.getProductId()) || TextHelper.isNotBlank(order.getReference())); 
    }

    @Override
    protected Object parseResponse(JSONObject json) {
        List<Order> orders = new ArrayList<Order>();
        // Any failure while parsing is swallowed, and the orders collected up to that point are
        // returned.
        try {
            JSONArray jsonOrders = json.optJSONArray("response");
            if (jsonOrders != null) {
                for (int i = 0; i < jsonOrders.length(); i++) {
                    JSONObject jsonOrder = jsonOrders.optJSONObject(i);
                    if (jsonOrder != null) {
                        Order order = ModelFactory.getInstance().createOrder(jsonOrder);
                        if (order != null && isValidOrder(order)) {
                            orders.add(order);
                        }
                    }
                }
            }
        } catch (Throwable ex) {
        }
        return orders;
    }

    public void setListType(TicketListType listType) {
        this.listType = listType;
    }

    public void setTypes(WalletItemType[] types) {
        this.types = types;
    }

    @Override
    protected String buildUrl() {
        setFallbackToCache(true);
        setMethod(ServiceHttpMethod.Get);
        return buildUrl("/wallet");
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppStateManager.getInstance().getAuthToken());
        // Active lists send no flag; only Archived adds archived=true.
        if (listType == TicketListType.Archived) {
            params.put("archived", "true");
        }
        if (types != null) {
            // Identifiers are joined with commas, so two types with identifiers "a" and "b" give
            // "a,b"; an empty array sends no "types" parameter.
            StringBuilder sb = new StringBuilder("");
            for (WalletItemType type : types) {
                if (TextHelper.isNotBlank(sb.toString())) {
                    sb.append(",");
                }
                sb.append(type.getIdentifier());
            }
            String value = sb.toString();
            if (TextHelper.isNotBlank(value)) {
                params.put("types", value);
            }
        }

        return params;
    }

    @Override
    public long getCacheDuration() {
        long ttl = 24 * 60 * 60 * 1000; // 24hrs
        // GiftCard is checked first, so a set with both gift cards and tickets gets 10 minutes
        // (600,000 ms); otherwise the default of 24 hours (86,400,000 ms) applies.
        if (types != null && types.length > 0) {
            if (Arrays.asList(types).contains(WalletItemType.GiftCard)) {
                ttl = 10 * 60 * 1000; // 10 minutes
            } else if (Arrays.asList(types).contains(WalletItemType.Ticket)) {
                ttl = 24 * 60 * 60 * 1000; // 24hrs
            }
        }
        return ttl;
    }

}
