/*
 * Kinds of cart change: adding, removing or refreshing items.
 */
package com.elririo.model.shop;

/**
 * What a cart action did.
 */
public enum CartActionType {
    Add, Remove, Refresh
}
