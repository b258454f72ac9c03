package com.elririo.model.store;

import java.io.Serializable;

/**
 * Serializable. id() and name() are the only members.
 */
public interface ProductType extends Serializable {
    long id();
    String name();
}
