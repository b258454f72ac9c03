/*
 * Dismisses the window of the quick-action popup that owns the clicked item, when run from the
 * view's message queue.
 */
package com.elririo.ui.view;

class DismissTask implements Runnable {
    final ItemClickListener itemHandler;

    DismissTask(ItemClickListener itemClickListener) {
        this.itemHandler = itemClickListener;
    }

    @Override
    public void run() {
        itemHandler.popup.popupWindow.dismiss();
    }
}
