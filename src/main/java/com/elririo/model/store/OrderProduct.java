/*
 * Serializable wrapper that exposes one ordered product as a StoreItem.
 */
package com.elririo.model.store;

import java.io.Serializable;

public interface OrderProduct extends Serializable {

    public StoreItem getStoreItem();

}
