package com.elririo.model.shop;

import java.util.List;

public abstract class CartManager {

    /**
     * Built eagerly when the class loads, so every getInstance() call returns this same
     * ShoppingCartManager.
     */
    private final static CartManager instance = createDefault();

    CartManager() {
    }

    public static CartManager getInstance() {
        return instance;
    }

    private static CartManager createDefault() {
        return new ShoppingCartManager();
    }

    public abstract ShoppingCart getCart();

    public abstract void addItem(CartActionListener params);

    public abstract void updateItem(CartActionListener listener, boolean updateOnline);

    public abstract void addItems(List<ShoppingCartItem> cartItems, CartActionListener params);

    public abstract void clearCart();

    /**
     * Reports the current cart to the listener, as updateItem does.
     */
    public abstract void loadCart(CartActionListener listener, boolean updateOnline);

    /**
     * Empties the cart and reports it to the listener, as addItem does.
     */
    public abstract void clearCart(CartActionListener listener);

    /**
     * @param cartItems list of items to be removed
     * @param receiver  listener for the result
     */
    public abstract void removeItems(List<ShoppingCartItem> cartItems, CartActionListener receiver);

}
