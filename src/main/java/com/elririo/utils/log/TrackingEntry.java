/*
 * Holds one user action to be logged and turns it into a single text line. TrackingManager fills
 * it through the setters, appends the serialize() output to its data file and later uploads that
 * file. The creation time is fixed in the constructor, so the line records when the entry was
 * built, not when it was written.
 */
package com.elririo.utils.log;

import android.os.Build;

import com.elririo.utils.TextHelper;

import java.util.Date;

public class TrackingEntry {
    /**
     * Field separator used by serialize(); values are appended as they are, without escaping.
     */
    private static char separator = '^';

    private ActionItemType itemType;
    private UserAction action;
    private String extra;
    private String[] params;
    private double latitude;
    private double longitude;
    private Date createdDate;
    private String userKey;
    private String userId;
    private String locationInfo;

    TrackingEntry() {
        this.createdDate = new Date();
    }

    /**
     * Joins with '|' and adds no trailing bar: {"a","b"} gives "a|b", and an empty array gives "".
     * TrackingManager also uses it to pack geofence details.
     */
    static String join(String[] params) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < params.length; i++) {
            String param = params[i];
            buff.append(param);
            if (i != params.length - 1) {
                buff.append("|");
            }
        }
        return buff.toString();
    }

    /**
     * itemType and action must be set first, since their codes are read without a null check.
     * Missing params or extra become empty fields, and the last field stays empty when
     * locationInfo is blank. For example, a Badges click with params {"b1"} and no user key starts
     * "7^1^^b1^^".
     */
    public String serialize() {
        StringBuffer buff = new StringBuffer();
        buff.append(itemType.getCode());
        buff.append(separator);
        buff.append(action.getCode());
        buff.append(separator);
        buff.append(TextHelper.emptyIfBlank(userKey));
        buff.append(separator);
        buff.append(params != null ? join(params) :
                "");
        buff.append(separator);
        buff.append(extra != null ? extra : "");
        buff.append(separator);
        // Whole seconds since the epoch, so 5,500 ms becomes 5.
        buff.append(createdDate.getTime() / 1000);
        buff.append(separator);
        buff.append(latitude);
        buff.append(separator);
        buff.append(longitude);
        buff.append(separator);
        buff.append(Build.PRODUCT + " " + Build.MODEL);
        buff.append(separator);
        buff.append(Build.VERSION.RELEASE);
        buff.append(separator);
        buff.append(2);
        buff.append(separator);
        // Falls back to "0" unless TextHelper.isNotBlank accepts the id.
        buff.append(TextHelper.isNotBlank(userId) ? userId : "0");
        buff.append(separator);
        if (TextHelper.isNotBlank(locationInfo)) {
            buff.append(locationInfo);
        }
        buff.append("\r\n");
        return buff.toString();
    }

    public UserAction getAction() {
        return action;
    }

    public void setLocation(double lat, double lng) {
        this.latitude = lat;
        this.longitude = lng;
    }

    public void setItemType(ActionItemType itemType) {
        this.itemType = itemType;
    }

    public void setAction(UserAction action) {
        this.action = action;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setParams(String[] params) {
        this.params = params;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }
}
