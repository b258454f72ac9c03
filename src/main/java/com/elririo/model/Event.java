/*
 * Declares a serializable event with its descriptive text, schedule, venue, guest count, picture,
 * host and the ids that link it to a page and a creator.
 */
package com.elririo.model;

import java.io.Serializable;
import java.util.Date;

public interface Event extends Serializable {
    String getName();
    String getDescription();
    String getEventId();
    String getLocation();
    
    int getGuestCount();
    String getPictureUrl();
    
    Venue getVenue();
    String getHost();
    String getPageId();
    String getCreatorUid();

    public Date getStartTime();
    public Date getEndTime();
    public boolean isDateOnly();
    boolean isSuperEvent();
}
