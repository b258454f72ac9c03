/*
 * Read-only contact and location parts of a shipping address: phone, email, city, state, zip code
 * and country.
 */
package com.elririo.model.receipt;

import java.io.Serializable;

/**
 * Shipping address of a receipt.
 */
public interface ShippingInfo extends Serializable {

    String getPhoneNumber();

    String getState();

    String getZipCode();

    String getCity();

    String getCountry();

    String getEmail();
}
