/*
 * Cart contract: list, add and remove items, count lines and units, clear, and sum prices through
 * the deprecated total.
 */
package com.elririo.model.shop;

import java.io.Serializable;
import java.util.List;

public interface ShoppingCart extends Serializable {

	List<ShoppingCartItem> getItems();

	void addItem(ShoppingCartItem cartItem);

	void removeItem(ShoppingCartItem cartItem);

	int getItemCount();

	void clear();

    int getTotalQuantity();

    @Deprecated
	double getTotalPrice();
}
