/*
 * Dismisses and clears any progress dialog, then passes the result, cast to String, to the
 * activity's sendEmail.
 */
package com.elririo.ui.activity;

class GiftSendMethodResultRunnable implements Runnable
{
	final GiftSendMethodActivity activity;
	final Object message;

	GiftSendMethodResultRunnable( GiftSendMethodActivity this0, Object str )
	{
		this.activity = this0;
		this.message = str;
	}

	public void run()
	{
		if ( activity.progressDialog != null )
		{
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		activity.sendEmail( (String) message );
	}

}
