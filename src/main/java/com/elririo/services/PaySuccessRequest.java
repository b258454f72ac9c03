package com.elririo.services;

import com.elririo.model.Page;
import com.elririo.model.store.Transaction;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles request to report a successful payment for an order
 */
public class PaySuccessRequest extends JsonApiRequest {


    /**
     * The transaction's fields are reused: description holds the store/page id, type the order id,
     * location the pay key and later the ticket id, card last 4 the validation code.
     */
    private Transaction transaction;

    /**
     * Constructor
     */
    PaySuccessRequest() {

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
        recycleService.setScope(MessageListScope.Recycled);
        recycleService.refresh();

        // refresh wallet
        new WalletRequest().refresh();

        // refresh the Page's Offers
        Page page = AppStateManager.getInstance().findPageById(transaction.getDescription());
        if (page != null) {
            OffersListService offerListService = new OffersListService();
            ((PageScopedRequest) offerListService).setPage(page);
            offerListService.refresh();
        }

        // Assumes a "response" object; without one, the has() calls below throw.
        JSONObject ack = json.optJSONObject("response");

        // store the validation code and ticket id when returned
        if (ack.has("validation_code")) {
            transaction.setCardLast4(ack.optString("validation_code"));
        }
        if (ack.has("ticket_id")) {
            // Overwrites location, which buildParams sent as pay_key, so a second send would carry
            // the ticket id instead.
            transaction.setLocation(ack.optString("ticket_id"));
        }

        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Builds endpoint URL
     *
     * @return endpoint URL
     */
    @Override
    protected String buildUrl() {

        setMutation(true);
        setMethod(ServiceHttpMethod.Post);

        // The order id in the path comes from the transaction's type field.
        String path = String.format("order/%s/pay_success", transaction.getType());
        return buildUrl(path);
    }

    @Override
    protected boolean isMutation() {
        return true;
    }


    /**
     * Builds HTTP parameters
     *
     * @return parameters
     */
    @Override
    protected Map<String, Object> buildParams() {

        Map<String, Object> params = new HashMap<>();
        params.put("token", AppStateManager.getInstance().getAuthToken());

        // A store id is sent only when the description is non-blank; pay_key is always sent, even
        // if null.
        if (TextHelper.isNotBlank(transaction.getDescription())) {
            params.put("store_id", transaction.getDescription());
        }


        params.put("pay_key", transaction.getLocation());

        return params;
    }


}
