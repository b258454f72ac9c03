package com.elririo.model.store;

import java.io.Serializable;

/**
 * Day, open time and date are all plain strings.
 */
public interface ShopHoursProperty extends Serializable {

    public String getDay();

    public String getOpenTime();

    public String getDate();
}
