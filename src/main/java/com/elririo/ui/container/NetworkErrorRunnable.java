/*
 * Shows the network-error message in the stream view's empty view; StreamView posts it to the UI
 * thread when a news request fails.
 */
package com.elririo.ui.container;

import com.elririo.ui.StringResources;
import com.elririo.utils.ViewUtils;

class NetworkErrorRunnable implements Runnable {
	final StreamView owner;
	NetworkErrorRunnable(StreamView streamView) {
		owner = streamView;
	}

	@Override
	public void run() {
		ViewUtils.setEmptyViewMessageRes(owner,StringResources.network_error,false);
	}
}
