package com.elririo.ui.container;

import android.os.Bundle;

/**
 * Callback for a handled action with its result code and extra parameters.
 */
public interface ActionResultListener {

    /**
     * The action name, its result code and optional extra parameters.
     */
    void handleAction(String action, int resultCode, Bundle additionalParams);

}
