/*
 * Accepts a ticket with a POST. When the reply arrives, it starts refreshes of the message list,
 * the recycled message list and the wallet, and it returns null whatever the reply holds.
 */
package com.elririo.services;

import com.elririo.model.store.Order;
import com.elririo.model.store.WalletItemType;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TicketAcceptRequest extends JsonApiRequest {

    private Order order;

    TicketAcceptRequest() {
    }

    @Override
    protected String buildUrl() {
        setMutation(true);
        setMethod(ServiceHttpMethod.Post);
        // Gift cards are addressed by product id; every other item type uses the display name as
        // the ticket id.
        return order.getItemType() == WalletItemType.GiftCard ? buildUrl("ticket/" + this.order.getProductId() + "/accept") : buildUrl("ticket/" + this.order.getDisplayName() + "/accept");
    }

    @Override
    protected Object parseResponse(JSONObject json) {
        //refresh message lists and wallet
        MessageListService messagesRequest = new MessageListService();
        messagesRequest.refresh();
        messagesRequest = new MessageListService();
        messagesRequest.setScope(MessageListScope.Recycled);
        messagesRequest.refresh();

        WalletRequest walletRequest = new WalletRequest();
        walletRequest.refresh();
        return null;
    }


    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppStateManager.getInstance().getAuthToken());
        return params;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
