/*
 * Voucher sources, each paired with the name that stands for it in URLs.
 */
package com.elririo.services;

public enum CashVoucherSource {
    Unspecified(""),
    Cash("cash"),
    Point("point"),
    Credit("credit");

    private String urlName;

    CashVoucherSource(String urlName) {
        this.urlName = urlName;
    }

    /**
     * Maps a URL name back to its source by exact, case-sensitive match; any other name gives
     * Unspecified, and a null name throws NullPointerException from equals.
     */
    public static CashVoucherSource fromUrlName(String urlName) {
        if (urlName.equals(Cash.getUrlName())) return Cash;
        if (urlName.equals(Point.getUrlName())) return Point;
        if (urlName.equals(Credit.getUrlName())) return Credit;
        return Unspecified;
    }

    public String getUrlName() {
        return urlName;
    }
}
