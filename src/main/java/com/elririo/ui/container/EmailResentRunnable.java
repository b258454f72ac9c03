/*
 * Confirms the resend to the user with the validation_email_resent string in a long toast. First
 * it dismisses the fragment's progress dialog and sets the field to null. The null check here and
 * in EmailErrorRunnable then skips a dialog that is already gone.
 */
package com.elririo.ui.container;

import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class EmailResentRunnable implements Runnable {
    final ValidateAccountFragment outer;

    EmailResentRunnable(ValidateAccountFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.progressDialog != null) {
            outer.progressDialog.dismiss();
            outer.progressDialog = null;
        }
        Toast.makeText(outer.getActivity(), TextHelper
                .getAppString(StringResources.validation_email_resent),
                Toast.LENGTH_LONG).show();

    }
}
