/*
 * Posts a purchase for a Transaction, or a purchase-and-transfer once transfer details are set,
 * and copies fields from the response back onto that same Transaction object. setTransaction must
 * be called before the request builds its URL or params, because both read it. The URL targets an
 * offer when the transaction's reference is non-blank and a product otherwise. The params carry
 * quantity, total and token, plus the transfer fields and a payment method code.
 */
package com.elririo.services;

import com.elririo.model.AccountType;
import com.elririo.model.shop.PaymentMethod;
import com.elririo.model.store.Transaction;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PurchaseTransactionService extends JsonApiRequest {

    private Transaction transaction;
    private String recipient;
    private String message;
    /**
     * Becomes true only through setTransferDetails; it selects the purchase_and_transfer path,
     * adds the recipient params, and is written as the transaction's success flag.
     */
    private boolean transfer = false;
    private AccountType accountType = AccountType.Unknown;
    private String recipientName;
    private PaymentMethod paymentMethod;

    PurchaseTransactionService() {
    }

    @Override
    protected Object parseResponse(JSONObject json) {
        // The success flag is set from the transfer flag, not from any field of the response.
        transaction.setSuccessful(transfer);
        // Populate some transaction properties with response data
        JSONObject responseObj = json.optJSONObject("response");
        // A missing response object makes this call throw NullPointerException.
        transaction.setType(responseObj.optString("order_id"));
        transaction.setMerchantId(responseObj.optString("receiver_account"));
        String url = responseObj.optString("ipnNotificationUrl");
        // newIPNNotificationUrl is used whenever that key exists; otherwise ipnNotificationUrl is
        // used.
        String newUrl = responseObj.has("newIPNNotificationUrl") ? responseObj.optString("newIPNNotificationUrl") : url;
        transaction.setAuthCode(newUrl);
        transaction.setCardLast4(responseObj.optString("validation_code"));
        transaction.setLocation(responseObj.optString("ticket_id"));
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Switches the request into transfer mode; the recipient, the message, the account type's URL
     * prefix and the name are all sent as params.
     */
    public void setTransferDetails(String recipient, String message, AccountType accountType, String name) {
        this.transfer = true;
        this.recipient = recipient;
        this.message = message;
        this.accountType = accountType;
        this.recipientName = name;
    }

    @Override
    protected String buildUrl() {
        setMutation(true);
        setMethod(ServiceHttpMethod.Post);

        // A non-blank reference selects the offer path, so reference 42 with transfer set gives
        // offer/42/purchase_and_transfer; otherwise the note builds product/<note>/purchase.
        if (TextHelper.isNotBlank(transaction.getReference())) {
            return buildUrl("offer/" + transaction.getReference() + (transfer ? "/purchase_and_transfer" : "/purchase"));
        }
        return buildUrl("product/" + transaction.getNote() + (transfer ? "/purchase_and_transfer" : "/purchase"));
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        // store_id is sent only when the description is non-blank.
        if (TextHelper.isNotBlank(transaction.getDescription())) {
            params.put("store_id", transaction.getDescription());
        }
        params.put("quantity", transaction.getTimestamp());
        params.put("total", transaction.getAmount());
        params.put("token", AppStateManager.getInstance().getAuthToken());
        if (transfer) {
            params.put("to", recipient);
            params.put("msg", message);
            params.put("user", accountType.getUrlPrefix());
            params.put("recipient_name", recipientName);
        }
        if (paymentMethod != null && paymentMethod.getType() != PaymentMethod.Type.PayPal) {
            params.put("payment_method_id", "1");
            params.put("payment_id", paymentMethod.getId());
        } else {
            params.put("payment_method_id", "3");
        }
        // message_id is sent only when the transaction id is non-blank.
        if (TextHelper.isNotBlank(transaction.getId())) {
            params.put("message_id", transaction.getId());
        }
        return params;
    }

    @Override
    protected boolean isMutation() {
        return true;
    }

}
