package com.elririo.services;

import com.elririo.model.Page;
import com.elririo.utils.settings.AppStateManager;

import org.json.JSONObject;

/**
 * Handles request to perform Payment for Product / Offer
 */
public class PurchaseRequest extends StoreItemOrderRequest {

    /**
     * Constructor
     */
    PurchaseRequest() {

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

        // refresh Messages
        new MessageListService().refresh();

        // refresh Recycled messages
        MessageListService recycleService = new MessageListService();
        // A second service with the Recycled scope, so the ordinary and recycled lists both reload
        // after a purchase.
        recycleService.setScope(MessageListScope.Recycled);
        recycleService.refresh();

        // refresh wallet
        new WalletRequest().refresh();

        // refresh the Page's Offers
        Page page = AppStateManager.getInstance().findPageById(getOffer().getPageId());
        // Offers are reloaded only when the offer's page is already known locally; otherwise this
        // step is skipped.
        if (page != null) {
            OffersListService offerListService = new OffersListService();
            ((PageScopedRequest) offerListService).setPage(page);
            offerListService.refresh();
        }

        // The refreshes above are fired before the parent parses the response, so they run even if
        // that parsing returns nothing.
        return super.parseResponse(json);
    }


    /**
     * Builds request endpoint URL
     *
     * @return endpoint URL
     */
    @Override
    protected String buildUrl() {

        setMutation(true);
        setMethod(ServiceHttpMethod.Post);

        // An offer id takes priority; without one the path falls back to the offer's product id.
        String path = getOffer().getOfferId() != null ?
                String.format("offer/%s/purchase", getOffer().getOfferId()) :
                String.format("product/%s/purchase", getOffer().getProduct().getProductId());

        return buildUrl(path);
    }

}
