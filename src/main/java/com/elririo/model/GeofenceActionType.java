package com.elririo.model;

/**
 * Maps geofence action types to their wire values and back, falling back to Unknown.
 */
public enum GeofenceActionType {
    Unknown("Unknown"),
    InboxNotification("inbox-notification");
    
    private String valueName;
    
    private GeofenceActionType(String requestName) {
        this.valueName = requestName;
    }
    
    /**
     * Exact, case-sensitive match on the wire value: "inbox-notification" gives InboxNotification,
     * and anything else gives Unknown. valueName must not be null, since equals is called on it.
     */
    public static GeofenceActionType fromValueName(String valueName) {
        for (GeofenceActionType actionType : GeofenceActionType.values()) {
            if (valueName.equals(actionType.getValueName())) {
                return actionType;
            }
        }
        
        return GeofenceActionType.Unknown;
    }

    public String getValueName() {
        return this.valueName;
    }
}
