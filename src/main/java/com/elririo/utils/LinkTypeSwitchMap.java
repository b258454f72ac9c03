/*
 * Maps each LinkType constant to a fixed case number from 1 to 30, so code can branch on stable
 * numbers rather than on enum ordinals. The table is filled once, by the static initializer, when
 * the class loads. Each entry is written inside its own try block, so a failure on one constant
 * leaves only that slot unset.
 */
package com.elririo.utils;

/** Maps link type enum values to switch case indices. */
class LinkTypeSwitchMap {

    /**
     * The array is sized from the LinkType constants present at load time, so every ordinal is a
     * valid index. Constants not assigned below keep the default 0, which is none of the case
     * numbers used here.
     */
    static final int[] OptMap = new int[LinkType.values().length];

    static {
        // If a named constant is absent from LinkType at runtime, reading it throws
        // NoSuchFieldError. Catching it per entry lets the remaining entries still be filled.
        try {
            // The number is tied to the constant, not to its position: NEWS gets 1 whatever its
            // ordinal is, so reordering the enum does not change the lookup.
            OptMap[LinkType.NEWS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.PAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.EVENTS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.EVENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.CATALOG_FBPHOTO.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.CATALOG_FBVIDEO.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.ALBUM.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.PHOTO.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.VIDEO.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.SOCIAL.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.STORE_LOCATOR.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.GIFT_CARD.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.OFFERS.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.MENU.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.CATALOG_PRODUCT.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        // Numbering continues in declaration order here, with PRODUCT as 16; a new constant needs
        // its own guarded assignment and an unused number.
        try {
            OptMap[LinkType.PRODUCT.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.OFFER.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.INBOX.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.RECEIPTS.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.RECEIPT.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.SHOP.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.SIGN_IN.ordinal()] = 22;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.CUSTOMER_LINK.ordinal()] = 23;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.LIKE.ordinal()] = 24;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.ACCOUNT.ordinal()] = 25;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.RECYCLE.ordinal()] = 26;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.ARCHIVE.ordinal()] = 27;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.WALLET.ordinal()] = 28;
        } catch (NoSuchFieldError e) {
        }
        try {
            OptMap[LinkType.TICKETS.ordinal()] = 29;
        } catch (NoSuchFieldError e) {
        }
        // BADGES is the last entry and the highest number, so valid results range from 1 to 30,
        // with 0 left for unmapped constants.
        try {
            OptMap[LinkType.BADGES.ordinal()] = 30;
        } catch (NoSuchFieldError e) {
        }
    }
}
