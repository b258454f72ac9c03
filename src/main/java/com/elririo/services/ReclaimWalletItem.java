/*
 * Posts a reclaim for one wallet item to walletitem/{itemId}/reclaim. On the reply, it first
 * refreshes the active and archived wallet lists. When an order was set, it also refreshes the
 * item page keyed by the order's display name. It then returns null if the item was redeemed, or
 * the server's reason string if not.
 */
package com.elririo.services;

import com.elririo.model.store.Order;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReclaimWalletItem extends JsonApiRequest
{

	private String itemId;
	private Order order;

	ReclaimWalletItem()
	{

	}

	@Override
	protected Object parseResponse(JSONObject response)
	{
		WalletRequest request = new WalletRequest();
		request.refresh();

		request = new WalletRequest();
		request.setListType(TicketListType.Archived);
		request.refresh();

		if(order != null)
		{
			WalletItemRequest pageRefreshRequest = new WalletItemRequest();
			pageRefreshRequest.setWalletItemId(order.getDisplayName());
			pageRefreshRequest.refresh();
		}

		JSONObject success = response.optJSONObject("response");

		// A reply without a response object also returns null, the same as a redeemed item.
		if(success != null)
		{
			if(success.optBoolean("is_redeemed"))
			{
				return null;
			}
			else
			{
				return success.optString("reason_if_not_redeemed");
			}
		}

		return null;
	}

	@Override
	protected String buildUrl()
	{
		setMutation(true);
		setMethod(ServiceHttpMethod.Post);

		return buildUrl("walletitem/" + itemId + "/reclaim");
	}

	@Override
	protected Map<String, Object> buildParams()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("token", AppStateManager.getInstance().getAuthToken());
		return map;
	}

	public void setOrder(Order order)
	{
		this.order = order;
	}

	public void setItemId(String itemId)
	{
		this.itemId = itemId;
	}

	public String getItemId()
	{
		return itemId;
	}
}
