/*
 * Empty marker interface that StoreCategory and StoreItem both extend, so that a category's item
 * list can hold either type.
 */
package com.elririo.model.store;

public interface StoreRecord {
}
