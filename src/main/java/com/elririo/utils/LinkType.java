package com.elririo.utils;

/**
 * Package-private list of link kinds, from EMPTY and ERROR through content screens such as PAGE,
 * EVENT and PRODUCT to account features like WALLET and SOCIAL. The enum holds no data or
 * behaviour. Ordinals follow declaration order, so inserting a constant shifts every later
 * ordinal.
 */
enum LinkType
{
    EMPTY,
    ERROR,
    OTHER,
    DEFAULT,
    PAGE,
    EVENT,
    CATALOG_FBPHOTO,
    ALBUM,
    PHOTO,
    CATALOG_FBVIDEO,
    VIDEO,
    NEWS,
    EVENTS,
    MENU,
    CATALOG_PRODUCT,
    PRODUCT,
    OFFERS,
    OFFER,
    INBOX,
    RECEIPTS,
    RECEIPT,
    SHOP,
    CUSTOMER_LINK,
    SIGN_IN,
    ACCOUNT,
    RECYCLE,
    ARCHIVE,
    WALLET,
    TICKETS,
    BADGES,
    GIFT_CARD,
    STORE_LOCATOR,
    LIKE,
    SOCIAL
}
