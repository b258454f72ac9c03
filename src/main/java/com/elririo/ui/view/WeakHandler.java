package com.elririo.ui.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that corrects the gallery selection of its owner, if the owner is still alive.
 */
class WeakHandler extends Handler {

    /**
     * Only a weak reference is held, so a pending message does not keep the listener and its grid
     * alive.
     */
    private WeakReference<ScrollFixTouchListener> ownerRef;

    WeakHandler(ScrollFixTouchListener owner) {
        this.ownerRef = new WeakReference<ScrollFixTouchListener>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        // The owner may have been collected before the delayed message arrives; in that case the
        // message is dropped.
        ScrollFixTouchListener owner = ownerRef.get();
        if (owner != null) {
            owner.correctSelection();
        }
    }
}
