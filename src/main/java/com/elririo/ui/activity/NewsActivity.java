/*
 * Turns SocialActivity into a news screen by setting the title to the news string and supplying a
 * single Facebook network with one News section.
 */
package com.elririo.ui.activity;

import android.os.Bundle;

import com.elririo.model.SocialNetworkType;
import com.elririo.ui.StringResources;
import com.elririo.utils.settings.AlertControllerType;
import com.elririo.utils.settings.AlertSocialNetworkDef;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends SocialActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// titleBar is inherited and may be null at this point, so the title is set only when the
		// bar exists.
		if (titleBar != null)
			titleBar.setTitle(getString(StringResources.news));
	}

	@Override
	protected List<AlertSocialNetworkDef> getSocialNetworks()
	{
		// A fresh list is built on each call, holding one network with one section.
		ArrayList<AlertSocialNetworkDef> networks = new ArrayList<AlertSocialNetworkDef>();
		AlertSocialNetworkDef facebookNetwork = new AlertSocialNetworkDef(SocialNetworkType.Facebook);
		facebookNetwork.addSection(getString(StringResources.news), AlertControllerType.News);
		networks.add(facebookNetwork);
		return networks;
	}


}
