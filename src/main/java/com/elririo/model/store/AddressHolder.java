/*
 * Read-only contact parts of an address: state, zip code, city, country, phone and email.
 */
package com.elririo.model.store;

/**
 * Postal and contact parts of a place's address.
 */
public interface AddressHolder {

    String getState();

    String getZipCode();

    String getCity();

    String getCountry();

    String getPhoneNum();

    String getEmail();
}
