/*
 * Configures the social screen with one Facebook network that carries a single Events section, and
 * sets the screen title to the events string.
 */
package com.elririo.ui.activity;

import android.os.Bundle;

import com.elririo.model.SocialNetworkType;
import com.elririo.ui.StringResources;
import com.elririo.utils.settings.AlertControllerType;
import com.elririo.utils.settings.AlertSocialNetworkDef;

import java.util.ArrayList;
import java.util.List;

public class EventsActivity extends SocialActivity {

    @Override
    protected List<AlertSocialNetworkDef> getSocialNetworks() {
        // A new list is built on every call and holds one network definition with one section.
        List<AlertSocialNetworkDef> networks = new ArrayList<AlertSocialNetworkDef>();
        AlertSocialNetworkDef network = new AlertSocialNetworkDef(SocialNetworkType.Facebook);
        network.addSection(getString(StringResources.events), AlertControllerType.Events);
        networks.add(network);
        return networks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleBar is inherited and can be null, so the title is set only when a title bar exists.
        if (titleBar != null) {
            titleBar.setTitle(getString(StringResources.events));
        }
    }
}
