/*
 * Handles the social title bar's home click. If the hosting activity has an AlertMainActivity
 * parent, it toggles that parent's menu; otherwise it finishes the activity.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.view.View;

import com.elririo.ui.activity.AlertMainActivity;

class BackOrCloseListener implements View.OnClickListener {
	
	final SocialPageView owner;
	
	BackOrCloseListener(SocialPageView owner){
		this.owner=owner;
	}

	@Override
	public void onClick(View v) {
        Activity parent = ((Activity) owner.context).getParent();
        if (parent != null && parent instanceof AlertMainActivity) {
            ((AlertMainActivity) parent).toggleMenu();
        } else {
            ((Activity) owner.context).finish();
        }
	}

}
