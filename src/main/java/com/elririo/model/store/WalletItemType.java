/*
 * Kinds of wallet item, each keyed by a string identifier used to parse stored values.
 */
package com.elririo.model.store;

import com.elririo.utils.TextHelper;

public enum WalletItemType {
    Ticket("ticket"),
    GiftCard("giftcard"),
    CashVoucher("cashvoucher"),
    Unknown("Unknown");

    private String identifier;

    private WalletItemType(String identifier) {
        this.identifier = identifier;
    }

    /**
     * For a non-blank id, scans every value for an exact, case-sensitive match: "giftcard" gives
     * GiftCard, but "GiftCard" gives Unknown. An id that TextHelper.isBlank accepts gives Ticket
     * instead.
     */
    public static WalletItemType fromIdentifier(String id) {
        if (!TextHelper.isBlank(id)) {
            for (WalletItemType value : values()) {
                if (id.equals(value.getIdentifier())) {
                    return value;
                }
            }
            return Unknown;
        } else {
            return Ticket;
        }
    }

    public String getIdentifier() {
        return identifier;
    }
}
