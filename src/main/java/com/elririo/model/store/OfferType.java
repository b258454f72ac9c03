/*
 * Gives each offer kind an int code from -1 to 3. fromValue maps 0 to 3 onto Promotion, Coupon,
 * Voucher and Ticket, and maps any other int to Unknown.
 */
package com.elririo.model.store;

public enum OfferType {
    Unknown(-1),
    Promotion(0),
    Coupon(1),
    Voucher(2),
    Ticket(3);

    private int intValue;

    private OfferType(int value) {
        intValue = value;
    }

    public static OfferType fromValue(int value) {
        return value == 0 ? Promotion
                : value == 1 ? Coupon
                : value == 2 ? Voucher
                : value == 3 ? Ticket
                : Unknown;
    }
}
