/*
 * Lets a filter adapter report its selected value and the option type that value belongs to.
 */
package com.elririo.ui.container;

import com.elririo.model.shop.ShopProductFilterOptionType;
import com.elririo.model.shop.ShopProductFilterValue;

interface ShopFilterSelection {
	public ShopProductFilterValue getSelectedValue();

	public ShopProductFilterOptionType getOptionType();
}
