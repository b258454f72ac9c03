package com.elririo.model.shop;

/**
 * A CartActionListener under the name the UI implements.
 */
public interface CartActionCallback extends CartActionListener {
}
