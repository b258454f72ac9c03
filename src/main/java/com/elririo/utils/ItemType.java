/*
 * Three item kinds, message, offer and product, with no data or behaviour attached.
 */
package com.elririo.utils;

public enum ItemType
{
    MESSAGE,
    OFFER,
    PRODUCT
}
