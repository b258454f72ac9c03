/*
 * Lists product sort orders as a key and a direction; defaultSortMode points at relevance in
 * descending order.
 */
package com.elririo.model.shop;

/**
 * Sort orders of the native shop's product lists.
 */
public enum AdhocNativeShopProductSortMode {
    sortByRelevanceInDesc, sortByPopularityInDesc, sortByPriceInAsce, sortByPriceInDesc;

    public static final AdhocNativeShopProductSortMode defaultSortMode = sortByRelevanceInDesc;
}
