/*
 * Background step queued by ShoppingCartManager.addItems after the items are already merged into
 * the in-memory cart: it saves the cart, then reports an Add action with those items.
 */
package com.elririo.model.shop;

import java.util.List;

class AddItemsTask implements Runnable {
    final ShoppingCartManager manager;
    final CartActionListener listener;
    final List items;

    AddItemsTask(ShoppingCartManager manager, CartActionListener listener, List items) {
        this.manager = manager;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void run() {

        manager.createDefault();
        listener.onCartAction(CartActionType.Add, manager.cart, items);
    }
}
