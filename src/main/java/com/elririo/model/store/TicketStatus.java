/*
 * Ticket states, each keyed by a lower-case string identifier. fromIdentifier tests Redeemed,
 * Unredeemed, InTransit and Transferred in turn and falls back to Unknown.
 */
package com.elririo.model.store;

public enum TicketStatus {
    Unknown("unknown"),
    Redeemed("redeemed"),
    Unredeemed("unredeemed"),
    InTransit("in_transit"),
    Transferred("transferred");

    private String identifier;

    TicketStatus(String identifier) {
        this.identifier = identifier;
    }

    public static TicketStatus fromIdentifier(String status) {
        return Redeemed.matches(status) ? Redeemed
                : Unredeemed.matches(status) ? Unredeemed
                : InTransit.matches(status) ? InTransit
                : Transferred.matches(status) ? Transferred
                : Unknown;
    }

    /**
     * Calls equals on the enum's own identifier, so a null status gives false instead of throwing.
     * The match is case-sensitive: "Redeemed" does not match "redeemed".
     */
    public boolean matches(String status) {
        return identifier.equals(status);
    }
}
