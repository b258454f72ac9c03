/*
 * Callback contract that accepts one string of content through receive.
 */
package com.elririo.model.store;

public interface Receiver {
    void receive(String content);
}
