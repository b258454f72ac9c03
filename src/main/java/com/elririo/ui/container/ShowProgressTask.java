/*
 * Posted to the UI thread by showProgress; it opens a cancelable loading dialog with the owner as
 * cancel listener, but only if loading is still set and no dialog exists.
 */
package com.elririo.ui.container;

import android.app.ProgressDialog;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class ShowProgressTask implements Runnable
{
    final StreamFragment owner;

    ShowProgressTask(StreamFragment owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        synchronized (owner)
        {
            if (owner.loading && owner.progressDialog == null)
            {
            	owner.progressDialog = ProgressDialog.show(owner.getActivity(), "",
            			TextHelper.getAppString(StringResources.loading_wait), true, true, owner);
            }
        }
    }
}
