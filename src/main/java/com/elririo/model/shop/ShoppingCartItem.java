/*
 * One cart line: a product, an optional variant, a unit price, a changeable quantity and their
 * total.
 */
package com.elririo.model.shop;

import java.io.Serializable;

public interface ShoppingCartItem extends Serializable {

	ShopProduct getProduct();

	ShopProductVariant getVariant();

	double getPrice();

	void setQuantity(int quantity);

	int getQuantity();

	double getTotal();

}
