/*
 * Reports a social loyalty action by posting to activity/social. The body carries the auth token,
 * the action's tag and the ids that the action type asks for. The reply's response object becomes
 * an action result, or null when it is missing.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.SocialLoyaltyActionType;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SocialActivity2 extends JsonApiRequest
{

    private SocialLoyaltyActionType actionType;
    private String storeId;
    private String storeCode;
    private String offerId;
    private String pageId;

    SocialActivity2()
    {
        // Starting as Unknown gives buildParams an action type to read even if setActionType is
        // never called.
        this.actionType = SocialLoyaltyActionType.Unknown;
    }

    @Override
    protected Object parseResponse(JSONObject response)
    {
        JSONObject target = response.optJSONObject("response");

        if(target != null)
        {
            return ModelFactory.getInstance().createSocialLoyaltyActionResult(target);
        }

        return null;

    }

    @Override
    protected String buildUrl()
    {
        setMethod(ServiceHttpMethod.Post);
        setMutation(true);

        return buildUrl("/activity/social");
    }

    @Override
    protected Map<String, Object> buildParams()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("token", AppStateManager.getInstance().getAuthToken());
        map.put("action", this.actionType.getActionTag());

        // only the parameters listed by the action type are sent
        String paramString = actionType.getParams();
        // The action type's params are a comma-separated list of names. With "offer_id,page_id",
        // both ids are sent. Names other than store_id, offer_id and page_id are ignored. An id
        // whose setter was not called is put into the map as null.
        String[] items = paramString.split(",");
        for(String item: items)
        {
            // The two "store_id" branches test the same name, so only the first ever matches; it
            // sends the store code given through setStoreCode.
            if(item.equals("store_id"))
                map.put("store_id", this.storeCode);
            else if(item.equals("store_id"))
                map.put("store_id", this.storeCode);
            else if(item.equals("offer_id"))
                map.put("offer_id", this.offerId);
            else if(item.equals("page_id"))
                map.put("page_id", this.pageId);
        }

        return map;
    }


    public void setActionType(SocialLoyaltyActionType actionType)
    {
        this.actionType = actionType;
    }


    public void setStoreCode(String storeCode)
    {
        this.storeCode = storeCode;
    }

    public void setOfferId(String offerId)
    {
        this.offerId = offerId;
    }

    public void setPageId(String pageId)
    {
        this.pageId = pageId;
    }

}
