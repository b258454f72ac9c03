/*
 * Archives or unarchives one wallet item with a POST, then refreshes the active wallet list for
 * that item's type and the archived list; it returns null. setOrder must be called before start,
 * because the URL and parsing read the order without a null check. archive defaults to true, so
 * setArchive(false) is needed to unarchive.
 */
package com.elririo.services;

import com.elririo.model.store.Order;
import com.elririo.model.store.WalletItemType;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletItemArchiveRequest extends JsonApiRequest {

    private Order order;
    private boolean archive = true;

    WalletItemArchiveRequest() {
    }

    @Override
    protected String buildUrl() {
        setMutation(true);
        setMethod(ServiceHttpMethod.Post);
        // Gift cards are identified by product id and other types by display name, the same rule
        // TicketAcceptRequest uses.
        String id = order.getItemType() == WalletItemType.GiftCard ? this.order.getProductId() : this.order.getDisplayName();
        return archive ? buildUrl("walletitem/" + id + "/archive") : buildUrl("walletitem/" + id + "/unarchive");
    }

    @Override
    protected Object parseResponse(JSONObject json) {

        WalletItemType[] types = null;
        // Each type maps to a one-element array holding only itself, so the active-list refresh is
        // filtered to the archived item's type.
        switch (order.getItemType()) {
            case GiftCard:
                types = new WalletItemType[]{WalletItemType.GiftCard};
                break;
            case Ticket:
                types = new WalletItemType[]{WalletItemType.Ticket};
                break;
            case CashVoucher:
                types = new WalletItemType[]{WalletItemType.CashVoucher};
                break;
            case Unknown:
                types = new WalletItemType[]{WalletItemType.Unknown};
                break;
        }

        //refresh the active wallet list
        WalletRequest walletRequest = new WalletRequest();
        walletRequest.setListType(TicketListType.Active);
        walletRequest.setTypes(types);
        walletRequest.refresh();

        //refresh the archived wallet list
        walletRequest = new WalletRequest();
        walletRequest.setListType(TicketListType.Archived);
        walletRequest.refresh();

        return null;
    }


    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppStateManager.getInstance().getAuthToken());
        return params;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
