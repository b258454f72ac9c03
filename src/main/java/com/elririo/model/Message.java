/*
 * Read-side contract for one inbox message: its type decides which of offer, order, content or
 * loyalty plan is set, and setRead is its only mutator.
 */
package com.elririo.model;

import com.elririo.model.store.Offer;
import com.elririo.model.store.Order;

import java.io.Serializable;
import java.util.Date;

public interface Message extends Serializable{
	public String getMessageId();
	public void setRead(boolean isRead);
	public boolean isRead();
	public MessageType getType();
	public Offer getOffer();
	public Order getOrder();
	public MessageContent getContent();
	public Date getCreatedDate();
	public String getStoreName();
	public Date getStartTime();
	public LoyaltyPlan getLoyaltyPlan();
	public boolean isGeofenced();
	public String getBody();

	/**
	 * MessageImpl answers these from the same fields as getMessageId, getType and getStartTime.
	 */
	public String getId();
	public MessageType getMessageType();
	public Date getActivationDate();
	/**
	 * The id of the message's offer, or null when it carries none.
	 */
	public String getOfferId();
	public LoyaltyPlan getSocialPlan();
}
