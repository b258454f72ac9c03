package com.elririo.ui.container;

import android.view.View;

import com.elririo.utils.FragmentNavigator;

class HideKeyboardClickListener implements View.OnClickListener {
	CreateAccountFragment host;

    HideKeyboardClickListener(CreateAccountFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
            // A null view skips hiding the keyboard, but the screen still goes back.
            if (v != null) {
                host.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            FragmentNavigator.flushFragments(host.getActivity());
    }
}
