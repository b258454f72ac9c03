/*
 * On a retry tap, clears the view's ready flag. If the network is available and an image is set,
 * it also removes the placeholder and passes that image to setImageDrawable again.
 */
package com.elririo.ui.view;

import android.view.View;
import android.widget.LinearLayout;

import com.elririo.utils.settings.AppStateManager;

class RetryClickListener implements View.OnClickListener {
	final NoImagePlaceholderRunnable parent;
    final LinearLayout layout;
	RetryClickListener(NoImagePlaceholderRunnable t,LinearLayout l) {
		parent = t;
        layout = l;
	}

	@Override
	public void onClick(View v) {
		parent.imageView.ready = false;
		if (AppStateManager.getInstance().isNetworkAvailable() && null != parent.imageView.image) {
			parent.imageView.removeView(layout);
			parent.imageView.setImageDrawable(parent.imageView.image);
		}
	}
}
