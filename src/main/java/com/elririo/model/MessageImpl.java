/*
 * Models one inbox message. populateFromJson reads the common fields and then, by message type,
 * builds the offer, the ticket order, the content or the loyalty plan. populateFromStoreItem
 * instead wraps a store item as already-read content. isValid decides whether a parsed message is
 * kept. Several fields are exposed under two getters: getId and getMessageId, getType and
 * getMessageType, getActivationDate and getStartTime, getSocialPlan and getLoyaltyPlan.
 */
package com.elririo.model;

import com.elririo.model.store.Offer;
import com.elririo.model.store.Order;
import com.elririo.model.store.StoreItem;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.Date;

import org.json.JSONObject;

class MessageImpl implements Message {

	private static final long serialVersionUID = 5770071981348849616L;
	private String messageID;
	private boolean isDeleted;
	private boolean isRead;
	private String body;
	private MessageType type;
	private OfferImpl offer;
	private Order order;
	private MessageContentImpl messageContent;
	private Date createdDate;
	private String storeName;
	private String message;
	private Date startTime;
	private LoyaltyPlan loyaltyPlan;
	private boolean isGeofenced;

	public MessageImpl() {
		super();
	}

	@Override
	public String getMessageId() {
		return this.messageID;
	}

	/**
	 * Sets no message id. A null storeItem leaves content and store name null but still yields a
	 * read Content message.
	 */
	void populateFromStoreItem(StoreItem storeItem) {
		this.type = MessageType.Content;
		this.isRead = true;
		this.isDeleted = false;

		if (storeItem != null) {
			this.storeName = storeItem.getStoreName();
			this.messageContent = new MessageContentImpl();
			this.messageContent.populateFromStoreItem(storeItem);
		}
	}

	/**
	 * The same, for a message whose content is reloaded as a store item: it keeps its id.
	 */
	void populateFromStoreItem(StoreItem storeItem, String messageId) {
		// The one-argument form sets no id, so the id is assigned afterwards.
		populateFromStoreItem(storeItem);
		this.messageID = messageId;
	}

	void populateFromJson(JSONObject jsonObject) {
		this.messageID = jsonObject.optString("message_id");
		this.body = jsonObject.optString("body");
		this.type = MessageType.fromTypeTag(jsonObject.optString("type"));

		// A message counts as read when is_read is "1" or the current user info reports every
		// message read; the latter overrides an unread flag.
		this.isRead = "1".equals(jsonObject.optString("is_read"))
				|| (AppStateManager.getInstance().getUserInfo() != null && AppStateManager
						.getInstance().getUserInfo().isAllMessagesRead());
		// The raw value is compared, so only a JSON string "1" marks deletion; a numeric 1 does
		// not.
		this.isDeleted = "1".equals(jsonObject.opt("is_deleted"));
		// Timestamps are Unix seconds. An absent key leaves the date null, while a present but
		// non-numeric value becomes 0 through optLong.
		if (jsonObject.has("created_date")) {
			this.createdDate = new Date(jsonObject.optLong("created_date")
					* 1000L);
		}

		this.storeName = jsonObject.optString("store_name");
		if (jsonObject.has("start_time")) {
			this.startTime = new Date(jsonObject.optLong("start_time") * 1000L);
		}

		 JSONObject geofenceJSON = jsonObject.optJSONObject("geofence");
		 if (geofenceJSON != null) {
		 this.isGeofenced = geofenceJSON.optBoolean("enabled", false);
		 } else {
		 this.isGeofenced = false;
		 }

		if (this.type == MessageType.TicketTransfer) {
			JSONObject ticketObj = jsonObject.optJSONObject("ticket");
			// The ticket object is passed to createOrder as is, possibly null. An offer is built
			// only when order_details exists, and it stays an empty OfferImpl if order_details
			// holds no offer.
			this.order = ModelFactory.getInstance().createOrder(ticketObj);

			if (ticketObj != null) {
				JSONObject orderObj = ticketObj.optJSONObject("order_details");
				if (orderObj != null) {
					JSONObject offerObj = orderObj.optJSONObject("offer");
					this.offer = new OfferImpl();
					if (offerObj != null) {
						this.offer.parseJson(offerObj);
					}

					// An offer without its own store id inherits the message's store_id, with
					// store_name as its subtitle.
					if (TextHelper.isBlank(this.offer.getStoreId())) {
						this.offer.setStoreID(jsonObject.optString("store_id"));
						this.offer.setSubtitle(jsonObject
								.optString("store_name"));
					}
				}

			}

		} else if (this.type == MessageType.Offer) {
			JSONObject offerObj = jsonObject.optJSONObject("offer");
			if (offerObj != null) {
				this.offer = new OfferImpl();
				this.offer.parseJson(offerObj);

				if (TextHelper.isBlank(this.offer.getStoreId())) {
					this.offer.setStoreID(jsonObject.optString("store_id"));
					this.offer.setSubtitle(jsonObject.optString("store_name"));
				}
			}
		} else if (this.type == MessageType.Content
				|| this.type == MessageType.LoyaltyPlan) {
			JSONObject productObj = jsonObject.optJSONObject("product");
			if (productObj != null) {
				this.messageContent = new MessageContentImpl();
				this.messageContent.parseJson(productObj);

				// Content lacking a store id takes the message's store_id and store_name.
				if (TextHelper.isBlank(this.messageContent.getStoreId())) {
					this.messageContent.setStoreID(jsonObject
							.optString("store_id"));
					this.messageContent.setStoreName(jsonObject
							.optString("store_name"));
				}
			}

			if (this.type == MessageType.LoyaltyPlan) {
				JSONObject loyaltyObj = jsonObject.optJSONObject("loyalty_plan");
				if (loyaltyObj != null) {
					this.loyaltyPlan = ModelFactory.getInstance().createLoyaltyPlan(loyaltyObj);
				}
			}
		}
	}

	@Override
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	@Override
	public boolean isRead() {
		return this.isRead;
	}

	@Override
	public MessageType getType() {
		return this.type;
	}

	@Override
	public Offer getOffer() {
		return this.offer;
	}

	@Override
	public Order getOrder() {
		return this.order;
	}

	@Override
	public MessageContent getContent() {
		return this.messageContent;
	}

	@Override
	public Date getCreatedDate() {
		return this.createdDate;
	}

	@Override
	public String getStoreName() {
		return this.storeName;
	}

	@Override
	public Date getStartTime() {
		return startTime;
	}

	@Override
	public LoyaltyPlan getLoyaltyPlan() {
		return loyaltyPlan;
	}

	@Override
	public boolean isGeofenced() {
		return this.isGeofenced;
	}

	@Override
	public String getBody() {
		return this.body;
	}

	/**
	 * Unknown types are rejected, and an Offer message needs a parsed offer that reports
	 * isAvailable. For example, an Offer message without an "offer" object has a null offer and is
	 * invalid. Other types are valid even with no payload.
	 */
	boolean isValid() {
		return this.type != MessageType.Unknown
				&& (this.type != MessageType.Offer || (this.offer != null && this.offer
						.isAvailable()));
	}

	@Override
	public String getId() {
		return this.messageID;
	}

	@Override
	public MessageType getMessageType() {
		return this.type;
	}

	@Override
	public Date getActivationDate() {
		return this.startTime;
	}

	@Override
	public String getOfferId() {
		return this.offer != null ? this.offer.getDescription2() : null;
	}

	@Override
	public LoyaltyPlan getSocialPlan() {
		return this.loyaltyPlan;
	}
}
