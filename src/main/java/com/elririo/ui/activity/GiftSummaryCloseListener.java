/*
 * Closes the gift summary screen when the attached view is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class GiftSummaryCloseListener implements View.OnClickListener
{
	final GiftSummaryActivity activity;

	GiftSummaryCloseListener( GiftSummaryActivity this0 )
	{
		this.activity = this0;
	}

	@Override
	public void onClick( View view )
	{
		activity.finish();

	}
}
