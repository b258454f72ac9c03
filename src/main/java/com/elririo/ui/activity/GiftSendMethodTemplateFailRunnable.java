/*
 * Reports a failed template load: it dismisses and clears any progress dialog, then shows a short
 * toast with the load_template_fail text.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class GiftSendMethodTemplateFailRunnable implements Runnable
{
	final GiftSendMethodActivity activity;

	GiftSendMethodTemplateFailRunnable( GiftSendMethodActivity this0 )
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

		Toast.makeText( activity, TextHelper.getAppString( StringResources.load_template_fail ),
				Toast.LENGTH_SHORT ).show();
	}
}
