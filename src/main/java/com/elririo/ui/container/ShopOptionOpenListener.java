/*
 * Opens the stored fragment through the host activity after clearing the back stack.
 */
package com.elririo.ui.container;

import android.os.Bundle;
import android.view.View;

import com.elririo.utils.FragmentNavigator;

class ShopOptionOpenListener implements View.OnClickListener {
    final ShopOptionFilterFragment fragment;

    ShopOptionOpenListener(ShopOptionFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // Clearing first leaves the opened fragment on an empty back stack. The activity must
        // implement FragmentOpener or the cast fails.
        FragmentNavigator.clearBackStack(fragment.getActivity());
        ((FragmentOpener) fragment.getActivity()).openFragment(fragment, bundle);
    }
}
