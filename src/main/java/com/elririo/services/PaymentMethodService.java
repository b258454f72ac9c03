/*
 * One instance runs one payment-method request, chosen by its Action, and keeps the user's cached
 * payment list in AppStateManager in step with the response. buildUrl picks the endpoint and HTTP
 * method and sets the JSON-body and mutation flags, buildParams fills the body from paymentMethod
 * or paymentId, and parseResponse applies the result locally. Create, Update and Delete each end
 * by queuing cache cleanup and refreshing a new List request, whose parse replaces the cached
 * list. Create and Update need paymentMethod set before the request starts, and Delete and Get
 * need paymentId.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.UserInfo;
import com.elririo.model.shop.CreditCard;
import com.elririo.model.shop.PaymentMethod;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodService extends JsonApiRequest {

    /**
     * Fixed at construction; URL building, params and parsing all switch on it.
     */
    private Action action;
    /**
     * Required for Create and Update; for Delete, when it is set, its id takes the place of
     * paymentId in local matching.
     */
    private PaymentMethod paymentMethod;
    /**
     * Names the target for Delete and Get; Create overwrites it with the server's new profile id.
     */
    private String paymentId;

    PaymentMethodService(Action action) {
        this.action = action;
    }

    /**
     * True only when the entry has a payment object that contains a credit_card object; List and
     * Get use it to drop non-card entries, and a null entry throws NullPointerException.
     */
    private boolean hasCreditCardPayment(JSONObject payment) {
        JSONObject paymentObject = payment.optJSONObject("payment");
        if (paymentObject == null) return false;

        return paymentObject.optJSONObject("credit_card") != null;
    }

    /**
     * Finds the cached card this request targeted, then removes it for Delete or replaces it for
     * Update; with no match, or for any other action, the list is left as it is.
     */
    private void applyLocalChange() {
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        List<PaymentMethod> paymentMethods = userInfo.getPaymentMethods();
        // Creates the list when it is absent, so the search below never reads null.
        if (paymentMethods == null) {
            userInfo.setPaymentMethods(new ArrayList<PaymentMethod>());
            paymentMethods = userInfo.getPaymentMethods();
        }
        int paymentIndex = -1;
        for (int i = 0; i < paymentMethods.size(); i++) {
            PaymentMethod payment = paymentMethods.get(i);
            boolean matchesByName = false;
            // Matching uses the id of the given method when one is set, otherwise
            // paymentId.
            if (paymentMethod != null) {
                // A non-card paymentMethod matches no entry, so its Update or Delete changes
                // nothing locally.
                if (paymentMethod.getType() == PaymentMethod.Type.CreditCard) {
                    // The cast runs only after the type check, so non-card entries are skipped.
                    if (payment.getType() == PaymentMethod.Type.CreditCard &&
                            TextHelper.equalsNullSafe(((CreditCard) payment).getId(), ((CreditCard) paymentMethod).getId())) {
                        matchesByName = true;
                    }
                }
            } else {
                // Without a method, only card entries whose id equals paymentId match; for
                // example, paymentId 7 matches the cached card with id 7.
                if (payment.getType() == PaymentMethod.Type.CreditCard &&
                        TextHelper.equalsNullSafe(payment.getId(), paymentId)) {
                    matchesByName = true;
                }
            }
            // Stops at the first match, so when ids repeat only the earliest entry is changed.
            if (matchesByName) {
                paymentIndex = i;
                break;
            }
        }
        if (paymentIndex != -1) {
            switch (action) {
                case Delete:
                    paymentMethods.remove(paymentIndex);
                    // Clears the stored default when it named the deleted method, comparing
                    // against the method's id if a method is set and against paymentId otherwise.
                    if (TextHelper.equalsNullSafe(AppStateManager.getInstance().getDefaultPaymentMethodID(),
                            paymentMethod != null ? paymentMethod.getId() : paymentId)) {
                        AppStateManager.getInstance().setDefaultPaymentMethodID(null);
                    }
                    break;
                case Update:
                    // The entry is replaced by this request's own paymentMethod object.
                    paymentMethods.set(paymentIndex, paymentMethod);
                    break;
            }
        }
    }

    /**
     * Starts a separate List request through refresh, so the cached list is rebuilt from the
     * server's copy after a change.
     */
    private void refreshPaymentList() {
        PaymentMethodService listApi = new PaymentMethodService(Action.List);
        listApi.refresh();
    }

    @Override
    protected Object parseResponse(JSONObject responseJson) {
        Object result = null;

        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        switch (action) {
            case Create:
                JSONObject createResponse = responseJson.optJSONObject("response");
                // The server's profile id becomes paymentId, is written onto a card through
                // setCardId, and becomes the default when none is stored; a missing response
                // object throws NullPointerException here.
                paymentId = createResponse.optString("customer_payment_profile_id");
                if (paymentMethod.getType() == PaymentMethod.Type.CreditCard) {
                    ((CreditCard) paymentMethod).setCardId(paymentId);
                }
                result = paymentMethod;
                // The new method is appended to the cache right away, before the List refresh
                // replaces the list.
                if (userInfo.getPaymentMethods() == null) {
                    userInfo.setPaymentMethods(new ArrayList<PaymentMethod>());
                }
                userInfo.getPaymentMethods().add(paymentMethod);
                // Only a blank stored default is replaced, so an existing default survives when a
                // card is added.
                if (TextHelper.isBlank(AppStateManager.getInstance().getDefaultPaymentMethodID())) {
                    AppStateManager.getInstance().setDefaultPaymentMethodID(paymentId);
                }
                AppStateManager.getInstance().enqueueCacheCleanup();
                refreshPaymentList();
                break;
            case Delete:
                // fall through
            case Update:
                // Delete and Update share this path: the local list changes only when is_success
                // is true, but cleanup and the List refresh run either way.
                JSONObject updateResponse = responseJson.optJSONObject("response");
                boolean success = updateResponse.optBoolean("is_success");
                if (success) {
                    applyLocalChange();
                }
                AppStateManager.getInstance().enqueueCacheCleanup();
                refreshPaymentList();
                break;
            case List:
                // A missing array throws NullPointerException at length(); entries that cannot be
                // read as objects, or that have no credit card, are skipped.
                JSONArray paymentsJson = responseJson.optJSONArray("response");
                List<PaymentMethod> paymentMethods = new ArrayList<>(paymentsJson.length());
                for (int i = 0; i < paymentsJson.length(); i++) {
                    JSONObject obj = null;
                    // An entry that is not an object leaves obj null and is skipped, instead of
                    // failing the whole list.
                    try {
                        obj = paymentsJson.getJSONObject(i);
                    } catch (JSONException e) {
                    }
                    if (obj != null && hasCreditCardPayment(obj)) {
                        CreditCard model = ModelFactory.getInstance().createCreditCard(obj);
                        paymentMethods.add(model);
                    }
                }
                if (userInfo.getPaymentMethods() == null) {
                    userInfo.setPaymentMethods(new ArrayList<PaymentMethod>());
                }
                // The cached list is cleared and refilled in place, so the same list object is
                // kept.
                userInfo.getPaymentMethods().clear();
                userInfo.getPaymentMethods().addAll(paymentMethods);
                // One generic payment method is appended after the cards in the cache but is not
                // part of the returned list; for example, two cards in the response give a cache
                // of three entries and a result of two.
                userInfo.getPaymentMethods().add(ModelFactory.getInstance().createPaymentMethod());
                AppStateManager.getInstance().enqueueCacheCleanup();
                result = paymentMethods;
                break;
            case Get:
                JSONObject respObject = responseJson.optJSONObject("response");
                // Get returns a card only for a credit-card response; otherwise the result stays
                // null.
                if (hasCreditCardPayment(respObject)) {
                    result = ModelFactory.getInstance().createCreditCard(respObject);
                }
                break;
        }
        return result;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    @Override
    protected void addHeaders(HttpRequestBase request) {
        super.addHeaders(request);
        // Only requests flagged as JSON-body, which buildUrl does for Create and Update, get the
        // JSON content type.
        if (isJsonBody()) {
            request.setHeader("Content-Type", "application/json");
        }
    }

    @Override
    protected String buildUrl() {
        // POST is the default; List and Get switch to GET below.
        setMethod(ServiceHttpMethod.Post);
        String urlSubPath = "";
        switch (action) {
            case Create:
                urlSubPath = "payment/create";
                setJsonBody(true);
                setMutation(true);
                break;
            case Delete:
                // Delete and Get put paymentId in the path, so paymentId 12 gives
                // payment/delete/12 or payment/12.
                urlSubPath = "payment/delete/" + paymentId;
                setMutation(true);
                break;
            case Update:
                urlSubPath = "payment/update";
                setJsonBody(true);
                setMutation(true);
                break;
            case List:
                urlSubPath = "user/me/payments";
                setMethod(ServiceHttpMethod.Get);
                break;
            case Get:
                urlSubPath = "payment/" + paymentId;
                setMethod(ServiceHttpMethod.Get);
                break;
        }
        String url;
        // JSON-body requests also carry the token as a query parameter, for example
        // payment/update?token=<token>; the others use only the sub-path.
        if (isJsonBody()) {
            urlSubPath = urlSubPath + "?token=" + AppStateManager.getInstance().getAuthToken();
            url = buildUrl(urlSubPath);
        } else {
            url = buildUrl(urlSubPath);
        }
        return url;
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        switch (action) {
            case Create:
                // fall through
            case Update:
                // A null paymentMethod throws NullPointerException here, so Create and Update need
                // one set.
                switch (paymentMethod.getType()) {
                    case CreditCard:
                        // Card and billing address go in as their JSON forms under payment and
                        // bill_to; a card without a billing address throws.
                        CreditCard creditCard = (CreditCard) paymentMethod;
                        params.put("bill_to", creditCard.getBillingAddress().toJson());
                        params.put("payment", creditCard.toJson());
                        // payment_id is sent only for a card with an id, which Update
                        // uses to name the target.
                        if (TextHelper.isNotBlank(creditCard.getId())) {
                            params.put("payment_id", paymentId);
                        }
                        params.put("token", AppStateManager.getInstance().getAuthToken());
                        break;
                    // A non-card method sends only the token.
                    default:
                        params.put("token", AppStateManager.getInstance().getAuthToken());
                        break;
                }
                break;
            case Delete:
                // Delete adds the id and then falls through, so it also gets the token; List and
                // Get send only the token.
                params.put("payment_id", paymentId);
                // fall through
            default:
                params.put("token", AppStateManager.getInstance().getAuthToken());
                break;
        }
        return params;
    }

    @Override
    public long getCacheDuration() {
        // 86400000 ms is a cache lifetime of 24 hours.
        return 86400000L;
    }

    public Action getAction() {
        return action;
    }

    public enum Action {
        Create,
        Delete,
        Update,
        Get,
        List
    }

}
