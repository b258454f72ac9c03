/*
 * View of one product option type: its id, display name and the values a shopper can choose.
 */
package com.elririo.model.shop;

import java.io.Serializable;
import java.util.List;

public interface ShopProductOptionType extends Serializable {

    String getTypeId();

    String getTypeName();

    List<ShopProductOptionValue> getValues();

}
