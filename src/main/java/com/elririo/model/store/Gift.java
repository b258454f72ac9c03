package com.elririo.model.store;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable like Friend, which it returns as the recipient.
 */
public interface Gift extends Serializable {
    Date getDate();

    String getGiftId();

    int getQuantity();

    Friend getRecipient();
}
