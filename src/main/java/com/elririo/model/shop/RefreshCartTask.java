/*
 * Background step that reports a Refresh action with the manager's current cart; unlike the other
 * cart tasks it saves nothing first.
 */
package com.elririo.model.shop;

class RefreshCartTask implements Runnable {

    final ShoppingCartManager manager;
    final CartActionListener listener;

    RefreshCartTask(ShoppingCartManager manager, CartActionListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {

        listener.onCartAction(CartActionType.Refresh, manager.cart, null);
    }
}
