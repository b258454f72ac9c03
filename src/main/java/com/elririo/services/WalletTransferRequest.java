/*
 * Posts a transfer of a wallet item to another user at walletitem/{id}/transfer, then refreshes
 * the wallet list and that item whatever the reply. The result is the transferred order, the
 * server's validation code when the reply carries one, or null.
 */
package com.elririo.services;

import com.elririo.model.AccountType;
import com.elririo.model.ModelFactory;
import com.elririo.model.store.Friend;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WalletTransferRequest extends JsonApiRequest {

    private String walletItemId;
    private String recipientId;
    private String message;
    private int quantity = 1;
    private AccountType accountType;
    private List<Integer> friendIds;
    private List<Friend> friends;
    private String recipientName;

    WalletTransferRequest() {
    }

    @Override
    protected Object parseResponse(JSONObject json) {

        Object response = null;
        JSONObject json2 = json.optJSONObject("response");
        // A reply with "validation_code" is not parsed as an order, and any error from the factory
        // leaves the result null.
        if (json2 != null && !json2.has("validation_code")) {
            try {
                response = ModelFactory.getInstance().createOrder(json2);
            } catch (Throwable ex) {
            }
        }

        //refresh orders
        new WalletRequest().refresh();

        // refresh ticket details
        WalletItemRequest request = new WalletItemRequest();
        request.setWalletItemId(walletItemId);
        request.refresh();

        // The code is read after the refreshes are triggered, and only when no order was built.
        if (response == null && json2 != null && json2.has("validation_code")) {
            response = json2.optString("validation_code");
        }
        return response;
    }
    
    public void setQuantity(int value) {
        quantity = value;
    }

    public void setWalletItemId(String walletItemId) {
        this.walletItemId = walletItemId;
    }

    /**
     * Sets the recipient, message, account type and display name together; setMessage can later
     * replace just the message.
     */
    public void setTransfer(String userId, String msg, AccountType userType, String recipient) {
        recipientId = userId;
        message = msg;
        accountType = userType;
        recipientName = recipient;
    }

    public void setFriends(List<Friend> friends, List<Integer> friendIds) {
        this.friends = friends;
        this.friendIds = friendIds;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected String buildUrl() {
        setMutation(true);
        setMethod(ServiceHttpMethod.Post);
        return buildUrl("walletitem/" + walletItemId + "/transfer");
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppStateManager.getInstance().getAuthToken());
        // A blank message is left out rather than sent empty.
        if (TextHelper.isNotBlank(message)) {
            params.put("msg", message);
        }
        params.put("walletitem_id", walletItemId);
        params.put("to", recipientId);
        // The account type must be set through setTransfer first, or this line throws
        // NullPointerException.
        params.put("user", accountType.getUrlPrefix());
        params.put("recipient_name", recipientName);
        // The quantity defaults to 1 when setQuantity is never called.
        params.put("qty", quantity);
        return params;
    }

}
