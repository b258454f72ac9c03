/*
 * Direction of a geofence crossing; ENTER reports exiting false and adds 31 to the notification
 * id, while EXIT adds 37.
 */
package com.elririo.ui;

enum FenceAction {

    ENTER,
    EXIT
}
