/*
 * Click handler that tells the marker overlay to open the balloon for the marker tapped last,
 * using its stored index.
 */
package com.elririo.ui.view;

import android.view.View;

class OptionItemClickListener implements View.OnClickListener
{
    final MapMarkerOverlay owner;
    
    OptionItemClickListener(MapMarkerOverlay owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        owner.onBalloonOpened(owner.lastTappedIndex);
    }
}
