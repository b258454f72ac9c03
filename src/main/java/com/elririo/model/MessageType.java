/*
 * Lists message kinds with the tag each carries in JSON; fromTypeTag maps a tag back to its kind.
 */
package com.elririo.model;

import com.elririo.utils.TextHelper;

public enum MessageType {
	Unknown("unknown"), Offer("offer"), TicketTransfer("transfer-ticket"), Content(
			"content"), LoyaltyPlan("loyalty_plan");

	private String type;

	MessageType(String type) {
		this.type = type;
	}

	/**
	 * Exact, case-sensitive match; a blank, unmatched or "unknown" tag all give Unknown, e.g.
	 * "Offer" does not match "offer".
	 */
	public static MessageType fromTypeTag(String typeTag) {
		if (!TextHelper.isBlank(typeTag)) {
			MessageType[] messageTypes = MessageType.values();
			for (MessageType type : messageTypes) {
				if (typeTag.equals(type.getTypeTag())) {
					return type;
				}
			}
			return Unknown;
		}
		return Unknown;
	}

	public String getTypeTag() {
		return this.type;
	}
}
