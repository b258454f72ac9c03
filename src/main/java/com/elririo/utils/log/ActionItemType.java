/*
 * Enumerates the kinds of item or screen a tracked action refers to, each with a fixed integer
 * code that TrackingEntry writes as the first field of a serialized line.
 */
package com.elririo.utils.log;

public enum ActionItemType {
    User(0),
    News(1),
    Event(2),
    Offer(3),
    Menu(4),
    Inbox(5),
    Vouchers(6),
    Badges(7),
    Recycle(8),
    Archive(9),
    Inbox_Transfered_Ticket(10),
    Recycle_Transfered_Ticket(11),
    GiftCard(12),
    StoreLocator(13),
    Scanner(14),
    Invite(15),
    Receipt(16),
    Loyalty(17),
    Shop(18),
    PushNotification(19),
    GeofenceEnter(20),
    GeofenceExit(21),
    GeofenceToast(22),
    GeofenceNotification(23),
    Social(24),
    Rewards(25),
    ;

    /**
     * Set once by the constructor; the codes run from 0 to 25 in declaration order.
     */
    private int code;

    ActionItemType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
