/*
 * One selectable value of an option type, carrying its type's id and name and an availability flag
 * callers can switch.
 */
package com.elririo.model.shop;

import java.io.Serializable;

public interface ShopProductOptionValue  extends Serializable {

    String getValueName();

    String getTypeId();

    String getTypeName();

    void setAvailable(boolean isAvailable);

    boolean isAvailable();

}
