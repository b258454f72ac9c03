package com.elririo.push;

import android.app.Activity;
import android.content.DialogInterface;

import com.elririo.utils.DialogUtils;

/**
 * RealTimeOfferDialog displays a dialog for a realtime offer which has a url deep link
 */
class RealtimeOfferDialog implements Runnable {
	final GCMIntentService service;
	final Activity activity;
	final String title;
	final String message;
	final DialogInterface.OnClickListener positiveListener;
	final DialogInterface.OnClickListener negativeListener;
	final DialogInterface.OnKeyListener keyListener;
	
	/**
	 * Creates a RealtimeOfferDialog instance
	 * @param service service instance
	 * @param activity activity instance
	 * @param title the dialog title
	 * @param message the dialog message
	 * @param positiveListener
	 * @param negativeListener
	 * @param keyListener
	 */
	RealtimeOfferDialog(GCMIntentService service, Activity activity, String title, String message,
		DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
		DialogInterface.OnKeyListener keyListener)
	{
		this.service = service;
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.positiveListener = positiveListener;
		this.negativeListener = negativeListener;
		this.keyListener = keyListener;
	}

	/**
	 * run
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() 
	{
		// set the realtime dialog
		GCMIntentService.realtimeDialog = DialogUtils.createTwoButtonDialog(this.activity,
				this.title, this.message, this.positiveListener, this.negativeListener,
				this.keyListener);
		
		// show the realtime dialog
		GCMIntentService.realtimeDialog.show();
	}
}
