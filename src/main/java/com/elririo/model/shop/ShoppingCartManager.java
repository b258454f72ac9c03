/*
 * Owns the single cart and keeps it in the private file "cart-state.dat". Most public methods
 * change the cart at once on the caller's thread, then queue a task on a one-thread executor that
 * saves it through createDefault and notifies the listener, so saves and callbacks run one at a
 * time in submission order. The tasks read the package-private cart field directly.
 */
package com.elririo.model.shop;

import android.content.Context;

import com.elririo.utils.settings.AppStateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ShoppingCartManager extends CartManager {

    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private Future pendingTask = null;

    ShoppingCart cart;

    /**
     * Restores the cart saved by createDefault; a missing file or any read failure leaves cart
     * null, which the other methods replace with an empty cart.
     */
    ShoppingCartManager() {

        try {
            FileInputStream inputStream = AppStateManager.getInstance().getApplicationContext().openFileInput("cart-state.dat");
            ObjectInputStream ois = new ObjectInputStream(inputStream);
            Object object = ois.readObject();
            if (object != null && object instanceof ShoppingCart) {
                cart = (ShoppingCart) object;
            }

        } catch (Throwable th) {
        }
    }

    private void submitTask(Runnable task) {

        // Future.get blocks until the previous task ends, so each submit waits for the last one;
        // an interrupt or a task failure just drops the old reference.
        try {
            if (pendingTask != null && pendingTask.get() != null) {
                pendingTask.cancel(true);
            }
        } catch (InterruptedException e) {
            pendingTask = null;
        } catch (ExecutionException e) {
            pendingTask = null;
        }
        pendingTask = executor.submit(task);
    }

    /**
     * saves the cart to internal storage, or deletes the saved file when there is no cart
     */
    final void createDefault() {

        try {

            if (cart == null) {
                File file = AppStateManager.getInstance().getApplicationContext().getFileStreamPath("cart-state.dat");
                if (file.exists()) {
                    file.delete();
                }

            } else {

                // Each save replaces the file's contents; any failure is ignored silently.
                FileOutputStream stream = AppStateManager.getInstance().getApplicationContext().openFileOutput("cart-state.dat", Context.MODE_PRIVATE);
                ObjectOutputStream objectOut = new ObjectOutputStream(stream);
                objectOut.writeObject(cart);
                objectOut.close();

            }

        } catch (Exception ex) {

        }
    }

    @Override
    public ShoppingCart getCart() {
        return cart;
    }

    /**
     * Empties the cart, creating one first if needed, which also deletes the saved file, then
     * queues a ClearCartTask that saves the empty cart and reports Remove; clearCart(listener)
     * delegates here.
     */
    @Override
    public void addItem(CartActionListener onCompleteListener) {

        if (cart == null) {
            cart = new ShoppingCartImpl();
        }

        cart.clear();
        submitTask(new ClearCartTask(this, onCompleteListener));
    }

    @Override
    public void updateItem(CartActionListener listener, boolean remove) {
        if (cart == null) {
            cart = new ShoppingCartImpl();
        }

        submitTask(new RefreshCartTask(this, listener));
    }

    /**
     * Items are merged into the cart before the task is queued, so getCart shows them at once
     * while the save happens later.
     */
    @Override
    public void addItems(List<ShoppingCartItem> items, CartActionListener onCompleteListener) {

        if (cart == null) {
            cart = new ShoppingCartImpl();
        }

        for (int i = 0; i < items.size(); i++) {
            cart.addItem(items.get(i));
        }
        submitTask(new AddItemsTask(this, onCompleteListener, items));
    }

    /**
     * Unlike the listener form, this clears and saves on the caller's thread with no callback;
     * with no cart it only deletes the file.
     */
    @Override
    public void clearCart() {

        if (cart != null) {
            cart.clear();
        }
        createDefault();
    }

    @Override
    public void removeItems(List<ShoppingCartItem> items, CartActionListener onCompleteListener) {

        if (cart == null) {
            cart = new ShoppingCartImpl();
        }

        for (int i = 0; i < items.size(); i++) {
            cart.removeItem(items.get(i));
        }
        submitTask(new RemoveItemsTask(this, onCompleteListener, items));
    }

    @Override
    public void loadCart(CartActionListener listener, boolean updateOnline) {
        updateItem(listener, updateOnline);
    }

    @Override
    public void clearCart(CartActionListener listener) {
        addItem(listener);
    }
}
