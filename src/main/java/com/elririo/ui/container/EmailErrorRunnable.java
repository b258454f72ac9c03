/*
 * Reports a failure to the user. It dismisses the fragment's progress dialog if one is open and
 * clears the field, then shows the exception's message in a long toast.
 */
package com.elririo.ui.container;

import android.widget.Toast;

class EmailErrorRunnable implements Runnable {
    final ValidateAccountFragment outer;

    final Exception ex;

    EmailErrorRunnable(ValidateAccountFragment outer, Exception ex) {
        this.outer = outer;
        this.ex = ex;
    }

    @Override
    public void run() {
        if (outer.progressDialog != null) {
            outer.progressDialog.dismiss();
            outer.progressDialog = null;
        }

        Toast.makeText(outer.getActivity(), ex.getMessage(),
                Toast.LENGTH_LONG)
                .show();
    }

}
