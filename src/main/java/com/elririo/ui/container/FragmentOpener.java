package com.elririo.ui.container;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * An interface for callbacks that may open new fragments.
 */
public interface FragmentOpener {

    /**
     * Opens the fragment with the given arguments.
     */
    void openFragment(Fragment f, Bundle args);
}
