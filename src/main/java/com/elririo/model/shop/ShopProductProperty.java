/*
 * Product property as seen outside the package: only its value is exposed.
 */
package com.elririo.model.shop;

import java.io.Serializable;

public interface ShopProductProperty extends Serializable {

    String getValue();
}
