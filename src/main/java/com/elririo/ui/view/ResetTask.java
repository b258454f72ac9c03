/*
 * Clears the map overlay's keepBalloon flag and, when a balloon view exists, calls
 * centerOnBalloon.
 */
package com.elririo.ui.view;

class ResetTask implements Runnable {
    final MapMarkerOverlay owner;

    ResetTask(MapMarkerOverlay mapMarkerOverlay) {
        this.owner = mapMarkerOverlay;
    }

    @Override
    public void run() {
        owner.keepBalloon = false;
        if (owner.balloonView != null) {
            owner.centerOnBalloon();
        }
    }

}
