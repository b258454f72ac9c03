/*
 * Does nothing on click; setting any click listener makes the root view clickable, so touches stop
 * there.
 */
package com.elririo.ui.container;

import android.view.View;

class NoOpClickListener implements View.OnClickListener
{
    final ValidateAccountFragment owner;

    NoOpClickListener(ValidateAccountFragment owner)
    {
        this.owner = owner;
    }

    public void onClick(View view) {}
}
