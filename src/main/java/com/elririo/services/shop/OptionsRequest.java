/*
 * Single-method interface for reading the filter options that came with a request's reply.
 */
package com.elririo.services.shop;

import com.elririo.model.shop.ShopProductFilterOptionType;

import java.util.List;

/**
 * A request whose reply also carries the filter options of the products it lists.
 */
public interface OptionsRequest {

	List<ShopProductFilterOptionType> getOptions();
}
