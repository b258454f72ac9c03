/*
 * Reports a failed withdraw with a short toast after dismissing and clearing any progress dialog;
 * the order and the request field stay as they were.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.ui.StringResources;

class GiftSummaryWithdrawFailRunnable implements Runnable
{
	final GiftSummaryActivity activity;

	GiftSummaryWithdrawFailRunnable( GiftSummaryActivity this0 )
	{
		this.activity = this0;
	}

	public void run()
	{
		if ( activity.progressDialog != null )
		{
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}

		Toast.makeText( activity, activity.getString( StringResources.withdraw_gift_fail ), Toast.LENGTH_SHORT ).show();
	}
}
