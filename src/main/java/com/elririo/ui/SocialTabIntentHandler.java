/*
 * Makes sure SocialActivity always receives a bundle that names a social network before it selects
 * its tab; the other two callbacks do nothing.
 */
package com.elririo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elririo.model.SocialNetworkType;
import com.elririo.ui.activity.SocialActivity;

class SocialTabIntentHandler extends DefaultIntentHandler {
	
	private static final long serialVersionUID = 1L;

	@Override
	public void onTabEvent(Activity activity, int requestCode) {
		//NOOP
	}

	@Override
	public void onTabArguments(Activity activity,
			Bundle savedInstanceState) {
        if (activity != null) {
            if (activity instanceof SocialActivity) {
            	Bundle arguments = savedInstanceState;
                // A null bundle is replaced by an empty one so that the key check below can run.
                if (arguments == null) {
                    arguments = new Bundle();
                }
                // Facebook's tag is the default network. A non-null caller bundle is changed in
                // place by this put.
                if (!arguments.containsKey("social_network_type")) {
                    arguments.putString("social_network_type", SocialNetworkType.Facebook.getTag());
                }
                ((SocialActivity) activity).selectTabFromBundle(arguments);
            }
        }
	}

	@Override
	public void applyIntent(Intent intent, Intent savedIntent) {
		//NOOP
	}

}
