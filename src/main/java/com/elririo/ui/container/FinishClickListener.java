/*
 * Negative-button handler for the done confirmation dialog. It ends the gifting flow by finishing
 * the host activity with RESULT_OK, as the ticket case does.
 */
package com.elririo.ui.container;

import android.app.Activity;
import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

    final DeliveryMethodFragment fragment;

    FinishClickListener(DeliveryMethodFragment fragment) {

        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        fragment.getActivity().setResult(Activity.RESULT_OK);
        fragment.getActivity().finish();
    }
}
