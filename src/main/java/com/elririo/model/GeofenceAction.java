/*
 * Built from JSON by ModelFactory.createGeofenceAction, and Serializable so it can travel with
 * Java serialization.
 */
package com.elririo.model;

import java.io.Serializable;

/**
 * What the server asks the app to do when a geofence is entered or left.
 */
public interface GeofenceAction extends Serializable {
	GeofenceActionType getActionType();

	String getMessage();

	String getMessageId();
}
