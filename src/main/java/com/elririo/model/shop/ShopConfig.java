/*
 * Read-only shop settings: a default purchase limit, the default product sort option and the full
 * list of sort options.
 */
package com.elririo.model.shop;

import java.util.List;

/**
 * Shop settings: the purchase limit and the product sort options.
 */
public interface ShopConfig {

    int getDefaultPurchaseLimit();

    ShopProductSortOption getDefaultSortOption();

    List<ShopProductSortOption> getSortOptions();
}
