/*
 * On a back click, toggles the menu of the hosting AlertMainActivity; when there is any other
 * parent or none, the click does nothing.
 */
package com.elririo.ui.activity;

import android.view.View;

class GiftCardsBackClickListener implements View.OnClickListener {

    final GiftCardsActivity activity;

    GiftCardsBackClickListener(GiftCardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.getParent() != null &&
                activity.getParent() instanceof AlertMainActivity) {
            ((AlertMainActivity) activity.getParent()).toggleMenu();
        }
    }
}
