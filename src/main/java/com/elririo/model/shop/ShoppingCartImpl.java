/*
 * In-memory cart holding a list of items that merges repeat additions of the same product and
 * variant into one line.
 */
package com.elririo.model.shop;

import com.elririo.utils.settings.AppStateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShoppingCartImpl implements ShoppingCart {


	private static final long serialVersionUID = -2162250644235116419L;
	private List<ShoppingCartItem> items;

	public ShoppingCartImpl() {

		items = new ArrayList<ShoppingCartItem>();
	}

    /**
     * A read-only view over the live list, so it reflects later changes but cannot be modified by
     * callers.
     */
    @Override
    public List<ShoppingCartItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
	public void addItem(ShoppingCartItem cartItem) {
		if (cartItem == null) {
            return;
        }

		// An item with the same product and variant only has its quantity increased
		for (ShoppingCartItem item : items) {
			if (item.getProduct().equals(cartItem.getProduct())) {
				if ((item.getVariant() == null && cartItem.getVariant() == null)
						|| (item.getVariant() != null
								&& cartItem.getVariant() != null && item
								.getVariant().equals(cartItem.getVariant()))) {

					// Example: a line holding product 7, variant "A", quantity 2, plus an added
					// item of the same pair with quantity 3, becomes one line of 5; the added
					// object itself is not stored.
					item.setQuantity(item.getQuantity()
							+ cartItem.getQuantity());
					return;
				}

			}
		}

		items.add(cartItem);

	}

    @Override
    public int getTotalQuantity() {
        int quantity = 0;
        for (ShoppingCartItem item :
                items) {
            quantity += item.getQuantity();
        }
        return quantity;
    }

    /**
     * Removal uses the item's equals; ShoppingCartItemImpl does not override it, so only the
     * stored instance is removed.
     */
    @Override
	public void removeItem(ShoppingCartItem cartItem) {
		items.remove(cartItem);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void clear() {

		items.clear();
        // Deletes the file ShoppingCartManager saves the cart to.
        File file=  AppStateManager.getInstance().getApplicationContext().getFileStreamPath("cart-state.dat");
        if(file.exists())
        {
            file.delete();
        }

	}

	/**
	 * An empty cart totals 0.
	 */
	@Override
	public double getTotalPrice() {
		double total = 0;
		for (ShoppingCartItem cartItem : items) {
			total += cartItem.getTotal();
		}
		return total;
	}

}
