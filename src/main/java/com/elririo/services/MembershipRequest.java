/*
 * Creates a membership, or links the user to an existing one when a membership id is set, and
 * writes the returned membership details into the shared UserInfo. Profile fields are sent only
 * when not blank; the token is always sent. The request result is always null, so callers read the
 * outcome from the UserInfo in AppStateManager.
 */
package com.elririo.services;

import com.elririo.model.MembershipItem;
import com.elririo.model.ModelFactory;
import com.elririo.model.UserInfo;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MembershipRequest extends JsonApiRequest {

    private String email;
    private String zipcode;
    private String firstName;
    private String lastName;
    private String gender;

    private String membershipId;

    MembershipRequest() {
    }

    @Override
    protected String buildUrl() {
        setMethod(ServiceHttpMethod.Post);

        // A non-blank membershipId selects "membership/<id>/associate"; a null or blank one falls
        // back to "membership/create". Both use POST.
        if (TextHelper.isNotBlank(membershipId)) {
            return buildUrl("membership/" + membershipId + "/associate");
        }

        return buildUrl("membership/create");
    }

    @Override
    protected Object parseResponse(JSONObject json) {

        JSONObject response = json.optJSONObject("response");
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        // Nothing is written when there is no user object or no "response" object, and no cache
        // cleanup is queued in that case.
        if (userInfo != null && response != null) {
            userInfo.setMemberID(response.optString("member_id"));
            userInfo.setBgImage(response.optString("background_img"));
            userInfo.setBarcodeImage(response.optString("barcode_image"));
            // create_time is in seconds and Date takes milliseconds, so a value of 60 becomes
            // 60000 ms. A missing field reads as 0, which gives the epoch.
            userInfo.setMemberSince(new Date(response.optLong("create_time") * 1000L));

            List<MembershipItem> items = new ArrayList<>();
            JSONArray itemsArray = response.optJSONArray("data");
            if (itemsArray != null) {
                for (int i = 0; i < itemsArray.length(); i++) {
                    items.add(ModelFactory.getInstance().createMembershipItem(itemsArray.optJSONObject(i)));
                }
            }
            // The new item list replaces the previous one, so a reply without a "data" array
            // leaves the user with an empty list.
            userInfo.setMembershipItems(items);
            AppStateManager.getInstance().enqueueCacheCleanup();
        }
        return null;
    }

    @Override
    protected Map<String, Object> buildParams() {
        HashMap<String, Object> params = new HashMap<>();

        if (TextHelper.isNotBlank(zipcode)) {
            params.put("zipcode", zipcode);
        }

        if (TextHelper.isNotBlank(email)) {
            params.put("email", email);
        }

        if (TextHelper.isNotBlank(gender)) {
            params.put("gender", gender);
        }

        if (TextHelper.isNotBlank(firstName)) {
            params.put("first_name", firstName);
        }

        if (TextHelper.isNotBlank(lastName)) {
            params.put("last_name", lastName);
        }

        params.put("token", AppStateManager.getInstance().getAuthToken());
        return params;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
