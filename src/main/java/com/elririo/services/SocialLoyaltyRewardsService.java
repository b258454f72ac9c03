/*
 * GET request for loyalty data in which one setting, actionItemType, chooses both the endpoint and
 * the parser: membership/activities with the transactions parser, or membership/plans with the
 * plans parser. The auth token is the only parameter.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SocialLoyaltyRewardsService extends JsonApiRequest {
    /**
     * Defaults to Plan, so when the setter is never called the request fetches membership plans.
     */
    private SocialLoyaltyActionItemType actionItemType = SocialLoyaltyActionItemType.Plan;

    SocialLoyaltyRewardsService() {
    }

    @Override
    protected Object parseResponse(JSONObject json) {
        return actionItemType == SocialLoyaltyActionItemType.Transaction ?
                ModelFactory.getInstance().createSocialLoyaltyActionTransactions(json) : ModelFactory.getInstance().createSocialLoyaltyActionPlans(json);
    }

    /**
     * buildUrl and parseResponse both read this, so set it before the request starts.
     */
    public void setActionItemType(SocialLoyaltyActionItemType actionItemType) {
        this.actionItemType = actionItemType;
    }

    @Override
    protected String buildUrl() {
        setMethod(ServiceHttpMethod.Get);
        return actionItemType == SocialLoyaltyActionItemType.Transaction ? buildUrl("membership/activities") : buildUrl("membership/plans");
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppStateManager.getInstance().getAuthToken());
        return params;
    }

    public enum SocialLoyaltyActionItemType {
        Transaction,
        Plan
    }
}
