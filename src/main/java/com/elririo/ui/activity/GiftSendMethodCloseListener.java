/*
 * Closes the send method screen when the attached view is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class GiftSendMethodCloseListener implements View.OnClickListener
{
	final GiftSendMethodActivity activity;

	GiftSendMethodCloseListener( GiftSendMethodActivity this0 )
	{
		this.activity = this0;
	}

	@Override
	public void onClick( View view )
	{
		activity.finish();

	}
}
