package com.elririo.model.shop;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A shipping or billing address. Setters and getters pair by the field they share, not by name
 * (for example setEmail fills what getFirstName returns); getCompany and getId give the address id.
 */
public interface Address extends Serializable {

    String getFirstName();

    String getLastName();

    String getAddressLine1();

    String getAddressLine2();

    String getCity();

    String getPostalCode();

    String getCountry();

    String getCountryCode();

    String getId();

    String getPhone();

    String getCompany();

    String getFullName();

    String getEmail();

    String getPhoneNumber();

    String getState();

    String getStreet1();

    String getStreet2();

    String getZip();

    boolean isDefault();

    void setEmail(String value);

    void setFirstName(String value);

    void setLastName(String value);

    void setAddressLine1(String value);

    void setAddressLine2(String value);

    void setCity(String value);

    void setPostalCode(String value);

    void setCountry(String value);

    void setRegion(String value);

    void setTitle(String value);

    void setCompany(String value);

    void setPhone(String value);

    void setDefault(boolean isDefault);

    JSONObject toJson();
}
