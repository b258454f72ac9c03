/*
 * Background step queued after the cart is emptied: it saves the now-empty cart through
 * createDefault, then reports a Remove action with null data.
 */
package com.elririo.model.shop;

class ClearCartTask implements Runnable {

    final ShoppingCartManager manager;
    final CartActionListener listener;

    ClearCartTask(ShoppingCartManager manager, CartActionListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {

        manager.createDefault();
        listener.onCartAction(CartActionType.Remove, manager.cart, null);
    }
}
