/*
 * One instance runs one shipping-address request, selected by Action, and mirrors the result into
 * the user's cached address list held by AppStateManager. buildUrl chooses the endpoint, the HTTP
 * method and the JSON-body and mutation flags; buildParams sends the address fields when an
 * address is set and the bare addressId otherwise; parseResponse updates the cache. Add and
 * Update, and Delete when it succeeds, are followed by a new GetAllAddress request, whose parse
 * replaces the cached list. Saving a first address while the user has no default also starts an
 * update request that marks it default.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.UserInfo;
import com.elririo.model.shop.Address;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request per instance over shipping addresses; the address id (getId) is used when
 * matching and when building params.
 */
public class ShippingAddressService extends JsonApiRequest {

    /**
     * Needed for Add and Update; for Delete, when set, its id takes the place of addressId in
     * matching, and GetSingleAddress replaces it with the parsed result.
     */
    private Address address;
    /**
     * Names the target in the Delete and GetSingleAddress paths, and is sent as address_id only
     * when no address is set.
     */
    private String addressId;
    private Action action;

    ShippingAddressService(Action action) {
        this.action = action;
    }

    /**
     * Replaces the cached address that has the same id, or appends the address when none matches;
     * an address that is null or has a blank id is never saved.
     */
    private void saveAddressLocally(Address address) {
        if (address == null || TextHelper.isBlank(address.getId())) {
            return;
        }
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        boolean isSet = false;
        // The append below needs the list to exist; parseResponse creates it before each call
        // here.
        for (int i = 0; userInfo.getShippingAddresses() != null && i < userInfo.getShippingAddresses().size(); i++) {
            if (TextHelper.equalsNullSafe(address.getId(), userInfo.getShippingAddresses().get(i).getId())) {
                userInfo.getShippingAddresses().set(i, address);
                isSet = true;
                break;
            }
        }
        if (!isSet) {
            userInfo.getShippingAddresses().add(address);
            // A newly appended address is marked default and sent to the server in a separate
            // update request when the user has no default address.
            if (userInfo.getDefaultShippingAddress() == null) {

                address.setDefault(true);
                ShippingAddressService updateAddressService = ServiceFactory.getInstance().createUpdateAddressService();
                updateAddressService.setAddress(address);
                updateAddressService.start();
            }
        }
    }

    /**
     * Starts a separate GetAllAddress request through refresh, and its parse replaces the cached
     * list.
     */
    private void fetchAllAddresses() {
        ShippingAddressService getAllAddressService = new ShippingAddressService(Action.GetAllAddress);
        getAllAddressService.refresh();
    }

    @Override
    protected Object parseResponse(JSONObject responseJson) {
        Object result = null;
        JSONObject addressReponseJson = null;
        UserInfo userInfo;

        // Each action other than GetAllAddress needs a response object, and returns null without
        // touching the cache when it is missing; GetAllAddress reads an array instead.
        if (action != Action.GetAllAddress) {
            addressReponseJson = responseJson.optJSONObject("response");
            if (addressReponseJson == null) {
                return result;
            }
        }

        userInfo = AppStateManager.getInstance().getUserInfo();
        // Creates the cached list when it is absent, so every branch below can read it and add to
        // it.
        if (userInfo.getShippingAddresses() == null) {
            userInfo.setShippingAddresses(new ArrayList<Address>());
        }
        switch (action) {
            case AddAddress:
                // On create, the returned id is stored through setId; saveAddressLocally
                // matches on the id, so a blank id skips the local save.
                String id = addressReponseJson.optString("id");
                if (TextHelper.isNotBlank(id)) {
                    this.address.setId(id);
                    saveAddressLocally(this.address);
                }
                // The result is this request's address, even when a blank id kept it from being
                // saved locally.
                result = address;
                AppStateManager.getInstance().enqueueCacheCleanup();
                fetchAllAddresses();
                break;
            case DeleteAddress:
                boolean isSuccess = addressReponseJson.optBoolean("is_success");
                if (isSuccess) {
                    for (int i = 0; userInfo.getShippingAddresses() != null && i < userInfo.getShippingAddresses().size(); i++) {
                        // Matches on the address's id when an address is set and on addressId
                        // otherwise, and removes only the first match; for example, addressId 5
                        // removes the first cached address with id 5.
                        if (TextHelper.equalsNullSafe(address != null ? address.getId() : addressId, userInfo.getShippingAddresses().get(i).getId())) {
                            userInfo.getShippingAddresses().remove(i);
                            break;
                        }
                    }
                    // Cleanup and refresh run only when the delete succeeded.
                    AppStateManager.getInstance().enqueueCacheCleanup();
                    fetchAllAddresses();
                }
                break;
            case UpdateAddress:
                boolean isUpdateSuccess = addressReponseJson.optBoolean("is_success");
                if (isUpdateSuccess) {
                    saveAddressLocally(address);
                }
                // The refresh runs whether or not the update succeeded, and this branch queues no
                // cache cleanup.
                fetchAllAddresses();
                break;
            case GetAllAddress:
                JSONArray jArray = responseJson.optJSONArray("response");
                // A missing array leaves the cached list unchanged; otherwise the list is cleared
                // and rebuilt from every entry, and entries that are not objects reach
                // createAddress as null.
                if (jArray != null && userInfo.getShippingAddresses() != null) {
                    userInfo.getShippingAddresses().clear();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject arrayObj = jArray.optJSONObject(i);
                        Address addressObj = ModelFactory.getInstance().createAddress(arrayObj);
                        userInfo.getShippingAddresses().add(addressObj);
                    }
                }
                // The result is the live cached list itself.
                result = userInfo.getShippingAddresses();
                AppStateManager.getInstance().enqueueCacheCleanup();
                break;
            case GetSingleAddress:
                // The fetched address replaces this request's address and is saved, so its cached
                // entry with the same id is updated or added.
                address = ModelFactory.getInstance().createAddress(responseJson.optJSONObject("response"));
                result = address;
                saveAddressLocally(address);
                AppStateManager.getInstance().enqueueCacheCleanup();
                break;
            default:
                break;
        }
        return result;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    @Override
    protected void addHeaders(HttpRequestBase request) {
        super.addHeaders(request);
        // Only POST requests with a JSON body get the JSON content type, which here means
        // AddAddress and UpdateAddress.
        if (getMethod() == ServiceHttpMethod.Post && isJsonBody()) {
            request.setHeader("Content-Type", "application/json");
        }
    }

    @Override
    protected String buildUrl() {
        // POST applies unless a read action switches to GET below.
        setMethod(ServiceHttpMethod.Post);
        String urlSubPath = "";
        switch (action) {
            case AddAddress:
                setMutation(true);
                urlSubPath = "shippingaddress/create";
                setJsonBody(true);
                break;
            case DeleteAddress:
                setMutation(true);
                // Delete and GetSingleAddress put addressId in the path, so addressId 5 gives
                // shippingaddress/delete/5 or shipping/5.
                urlSubPath = "shippingaddress/delete/" + addressId;
                break;
            case UpdateAddress:
                setMutation(true);
                urlSubPath = "shippingaddress/update";
                setJsonBody(true);
                break;
            case GetAllAddress:
                urlSubPath = "user/me/shippings";
                setMethod(ServiceHttpMethod.Get);
                break;
            case GetSingleAddress:
                urlSubPath = "shipping/" + addressId;
                setMethod(ServiceHttpMethod.Get);
                break;
        }
        String url;
        // JSON-body requests also carry the token in the query, for example
        // shippingaddress/create?token=<token>.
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
        Map<String, Object> params = new HashMap<String, Object>();
        // A set address takes precedence over addressId, and blank address fields are left out of
        // the params.
        if (address != null) {
            if (TextHelper.isNotBlank(address.getId())) {
                // The id is sent as an int, so "12" goes as 12 and a non-numeric id throws
                // NumberFormatException, while the bare addressId below is sent as a string.
                params.put("address_id", Integer.parseInt(address.getId()));
            }
            if (TextHelper.isNotBlank(address.getStreet1())) {
                params.put("street1", address.getStreet1());
            }
            if (TextHelper.isNotBlank(address.getStreet2())) {
                params.put("street2", address.getStreet2());
            }
            if (TextHelper.isNotBlank(address.getCity())) {
                params.put("city", address.getCity());
            }
            if (TextHelper.isNotBlank(address.getState())) {
                params.put("state", address.getState());
            }
            if (TextHelper.isNotBlank(address.getZip())) {
                params.put("zip", address.getZip());
            }
            if (TextHelper.isNotBlank(address.getCountry())) {
                params.put("country", address.getCountry());
            }
            if (TextHelper.isNotBlank(address.getFirstName())) {
                params.put("first_name", address.getFirstName());
            }
            if (TextHelper.isNotBlank(address.getLastName())) {
                params.put("last_name", address.getLastName());
            }
            if (TextHelper.isNotBlank(address.getPhoneNumber())) {
                params.put("phone_number", address.getPhoneNumber());
            }
            if (TextHelper.isNotBlank(address.getEmail())) {
                params.put("email", address.getEmail());
            }
            // is_default is sent as 1 or 0, and address_type is always 0.
            params.put("is_default", address.isDefault() ? 1 : 0);
            params.put("address_type", 0);

        } else if (addressId != null) {
            params.put("address_id", addressId);
        }
        params.put("token", AppStateManager.getInstance().getAuthToken());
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
        AddAddress,
        DeleteAddress,
        UpdateAddress,
        GetSingleAddress,
        GetAllAddress
    }

}
