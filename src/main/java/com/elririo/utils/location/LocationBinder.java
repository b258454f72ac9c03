/*
 * Binder returned by LocationListenerService.onBind, keeping a reference back to that service.
 */
package com.elririo.utils.location;

import android.os.Binder;

public class LocationBinder extends Binder {
    final LocationListenerService service;

    public LocationBinder(LocationListenerService service) {
        super();
        this.service = service;
    }
}
