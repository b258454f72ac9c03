/*
 * Posted to the UI thread by hideProgress; it closes the owner's progress dialog unless loading
 * was set again before it ran.
 */
package com.elririo.ui.container;

class DismissProgressTask implements Runnable
{
    final StreamFragment owner;

    DismissProgressTask(StreamFragment owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        synchronized (owner)
        {
            if (owner.progressDialog != null && owner.progressDialog.isShowing() && !owner.loading)
            {
            	owner.progressDialog.dismiss();
            	owner.progressDialog = null;
            }
        }
    }
}
