/*
 * Editable address record whose isDefault and setDefault flag the default entry and whose toJson
 * turns it into a JSONObject. getFullName, getEmail and getZip have no setter in this interface,
 * so they can only be read through it.
 */
package com.elririo.model.shop;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A shipping or billing address. Setters and getters are named after the field they share
 * (for example setFirstName fills what getFirstName returns); getId gives the address id.
 */
public interface Address extends Serializable {

    String getFirstName();

    String getLastName();

    String getCity();

    String getPostalCode();

    String getCountry();

    String getId();

    String getFullName();

    String getEmail();

    String getPhoneNumber();

    String getState();

    String getStreet1();

    String getStreet2();

    String getZip();

    boolean isDefault();

    void setFirstName(String value);

    void setLastName(String value);

    void setStreet1(String value);

    void setState(String value);

    void setStreet2(String value);

    void setCity(String value);

    void setPostalCode(String value);

    void setCountry(String value);

    void setPhoneNumber(String value);

    void setId(String value);

    void setDefault(boolean isDefault);

    JSONObject toJson();
}
