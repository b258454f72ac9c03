/*
 * Registers a gift card with a POST to "giftcard/create" and returns the resulting Order, or null
 * when the reply has no "response" object. The card number and PIN are always put into the params,
 * even when null; the image and display name are added only when not blank.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.store.Order;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GiftCardCreateRequest extends JsonApiRequest {

    private String cardNumber;
    private String cardName;
    private String pin;
    private String image;

    GiftCardCreateRequest() {
    }

    @Override
    protected Object parseResponse(JSONObject json) {

        JSONObject response = json.optJSONObject("response");
        Order card = null;
        if (response != null) {
            card = ModelFactory.getInstance().createOrder(response);
        }
        return card;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppStateManager.getInstance().getAuthToken());

        // Both keys are put unconditionally, unlike img and name below.
        params.put("card_number", this.cardNumber);
        params.put("pin", this.pin);

        // A null or blank value leaves the key out entirely, so the server receives no such field.
        if (TextHelper.isNotBlank(image)) {
            params.put("img", image);
        }

        if (TextHelper.isNotBlank(cardName)) {
            params.put("name", cardName);
        }

        return params;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    @Override
    protected String buildUrl() {
        setMethod(ServiceHttpMethod.Post);
        return buildUrl("giftcard/create");
    }

    public void setImage(String image) {
        this.image = image;
    }
}
