/*
 * Event record filled from JSON that accepts alternate key spellings from different sources.
 * fromJson turns Unix-second timestamps into Dates, sums the reply buckets into one guest count,
 * derives the picture URL from the event id and parses a nested venue. The package-private setters
 * can replace venue, picture and host afterwards. Because fromJson overwrites the picture and the
 * venue, those setters must be called after parsing for their values to remain.
 */
package com.elririo.model;

import com.elririo.utils.BitmapUtils;

import java.util.Date;

import org.json.JSONObject;

class EventImpl implements Event {
    
    private String name;
    private boolean isSuperEvent;
    
    private Date startTime = null;
    private Date endTime = null;
    private boolean isDateOnly = false;
    private String description;
    private String eventID;
    private String pageID;
    private String location;
    private String creatorUID;
    
    private int guestCount;
    
    private String picture;
    private Venue venue;
    private String host;
    
    private String rsvpStatus;
    
    
    private static final long serialVersionUID = 2200106169969779505L;
    
    @Override
    public String getName() {
        return name;
    }
    
    void setVenue(Venue venue) {
        this.venue = venue;
    }
    
    void setPicture(String url) {
        this.picture = url;
    }
    
    void fromJson(JSONObject object) {
        // Checks "IsSuperEvent" first and uses "is_super_event" only when the first key is absent.
        // With neither key, the flag stays false.
        if(object.has("IsSuperEvent"))
        {
        	isSuperEvent = object.optBoolean("IsSuperEvent");
        }
        else if(object.has("is_super_event"))
        {
        	isSuperEvent = object.optBoolean("is_super_event");
        }

        this.name = object.optString("name");
        this.description = object.optString("description");
        
        // start_time and end_time are Unix seconds; multiplying by 1000 gives the milliseconds
        // Date expects, e.g. 1500 becomes 1500000.
        long start_time = object.optLong("start_time");
        // A missing or zero timestamp leaves the Date null instead of setting it to the epoch.
        if(start_time != 0)
        this.startTime = new Date(start_time * 1000);
        
        long end_time = object.optLong("end_time");
        if(end_time != 0)
        this.endTime = new Date(end_time * 1000);

        this.eventID = object.optString("eid");
        this.location = object.optString("location");
        
        // When present, guest_counts wins over a flat guest_count. Attending 10, unsure 3 and
        // not_replied 5 give 18, and each missing bucket counts as 0. If guest_counts is present
        // but is not an object, the count stays 0.
        if (object.has("guest_counts")) {
            JSONObject guestCountObject = object.optJSONObject("guest_counts");
            if (guestCountObject != null) {
                int guests = guestCountObject.optInt("attending", 0) + guestCountObject.optInt("unsure", 0);
                this.guestCount = guests + guestCountObject.optInt("not_replied", 0);
            }
            
        } else if (object.has("guest_count")) {
            this.guestCount = object.optInt("guest_count");
        }

        // The picture always comes from the event id, even when the id is empty; setPicture can
        // override it later.
        this.picture = BitmapUtils.getFacebookPictureUrl(eventID);
        
        // A venue is created only when "venue" is a JSON object; otherwise the field keeps its
        // earlier value.
        JSONObject venueObject = object.optJSONObject("venue");
        if (venueObject != null) {
            this.venue = new VenueImpl();
            ((VenueImpl) this.venue).parseFromJson(venueObject);
        }
        
        this.host = object.optString("host");
        // The JSON "creator" field supplies the page id, while "CreatorUID" supplies the creator
        // uid.
        this.pageID = object.optString("creator");
        this.creatorUID = object.optString("CreatorUID");
        
        // The reply status can come from an "RSVP" object. A top-level "rsvp" key, checked
        // afterwards, overrides it.
        JSONObject rsvpObject = object.optJSONObject("RSVP");
        if(rsvpObject != null)
        {
        	rsvpStatus = rsvpObject.optString("rsvp_status");
        }
        
        if (object.has("rsvp")) {
            this.rsvpStatus = object.optString("rsvp");
        }
        
        // Defaults to false when the key is absent.
        isDateOnly = object.optBoolean("is_date_only", false);
    }

    @Override
    public Date getStartTime() {
        return startTime;
    }

    void setHost(String host) {
        this.host = host;
    }

	@Override
	public Date getEndTime() {
		return endTime;
	}

	@Override
	public boolean isDateOnly() {
		return isDateOnly;
	}

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getEventId() {
        return eventID;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public int getGuestCount() {
        return guestCount;
    }

    @Override
    public String getPictureUrl() {
        return picture;
    }

    @Override
    public Venue getVenue() {
        return venue;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getPageId() {
        return pageID;
    }

	@Override
	public String getCreatorUid() {
		return creatorUID;
	}

	@Override
	public boolean isSuperEvent() {
		return isSuperEvent;
	}
}
