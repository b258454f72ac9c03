package com.elririo.push;

import android.app.Activity;
import android.widget.Toast;

/**
 * AcknowledgementToast displays a toast message for a transfer acknowledgement
 */
class AcknowledgementToast implements Runnable 
{
	final GCMIntentService service;
	final Activity activity;
	final String message;
	
	/**
	 * Creates an AcknowledgementToast instance
	 * @param service
	 * @param activity
	 * @param message
	 */
	AcknowledgementToast(GCMIntentService service, Activity activity, String message)
	{
		this.service = service;
		this.activity = activity;
		this.message = message;
	}

	/**
	 * run
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() 
	{
		// Must run on the UI thread; the service posts it with runOnUiThread.
		Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
	}	
}
