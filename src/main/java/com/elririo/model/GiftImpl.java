/*
 * Gift record parsed from JSON. It holds an id, status, date, quantity and a recipient that is
 * built either from a nested object or from a bare name.
 */
package com.elririo.model;

import com.elririo.model.store.Friend;
import com.elririo.model.store.Gift;
import com.elririo.model.store.TicketStatus;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class GiftImpl implements Gift {
	private String giftID;
	private Date giftedDate;
	private TicketStatus status;
	private Friend recipient;
	private int quantity;
	private boolean isAccepted;
	
	
	private static final long serialVersionUID = -4420381992786026988L;

	@Override
	public Date getDate() {
		return giftedDate;
	}
	
	void fromJson(JSONObject obj)
	{
		// "ticket_id" is preferred; "giftcard_id" is read only when the ticket key is absent.
		if(obj.has("ticket_id")){
			giftID = obj.optString("ticket_id");
		}
		else if(obj.has("giftcard_id")){
			giftID = obj.optString("giftcard_id");
		}
		
		status = TicketStatus.fromIdentifier(obj.optString("status"));
		// "time" is in Unix seconds. Unlike the event timestamps, a missing time gives a Date at
		// the epoch instead of null.
		giftedDate = new Date(obj.optLong("time") * 1000);
		quantity = obj.optInt("quantity");

		// A nested "recipient" object is used when present. Otherwise a one-field object {"name":
		// recipient_name} is built, so both paths create the recipient through
		// ModelFactory.createFriend.
		JSONObject recipObj = obj.optJSONObject("recipient");
		if(recipObj != null){
			recipient = ModelFactory.getInstance().createFriend(recipObj);
		}
		else
		{
			String name = obj.optString("recipient_name");
			JSONObject nameObj = new JSONObject();
			try {
				nameObj.put("name", name);
			} catch (JSONException e) {
			}
			recipient = ModelFactory.getInstance().createFriend(nameObj);
		}
	}

	@Override
	public String getGiftId() {
		return giftID;
	}
	
	@Override
	public int getQuantity()
	{
		return quantity;
	}

	@Override
	public Friend getRecipient() {
		return recipient;
	}
}
