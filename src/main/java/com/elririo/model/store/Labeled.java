/*
 * Contract for any object that exposes a single text label through getLabel.
 */
package com.elririo.model.store;

public interface Labeled {
    String getLabel();
}
