package com.elririo.model.store;

import java.io.Serializable;

/**
 * Serializable. An item's type: its id, its name, and the name again as a description.
 */
public interface ProductType extends Serializable {
    long getId();
    String getName();
    String getDescription();
}
