/*
 * When the dialog is cancelled, it cancels any send request still running and clears the field so
 * that no request stays recorded.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class GiftSendMethodCancelListener implements DialogInterface.OnCancelListener
{
	final GiftSendMethodActivity activity;

	GiftSendMethodCancelListener( GiftSendMethodActivity this0 )
	{
		this.activity = this0;
	}

	@Override
	public void onCancel( DialogInterface dialog )
	{
		if ( activity.sendRequest != null )
		{
			activity.sendRequest.cancel();
			activity.sendRequest = null;
		}

	}

}
