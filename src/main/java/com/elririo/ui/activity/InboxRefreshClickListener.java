/*
 * A click asks the inbox to refresh through refreshIfIdle.
 */
package com.elririo.ui.activity;

import android.view.View;

class InboxRefreshClickListener implements View.OnClickListener
{
	final InboxActivity activity;

	InboxRefreshClickListener( InboxActivity this0 )
	{
		this.activity = this0;
	}

	@Override
	public void onClick( View view )
	{
		activity.refreshIfIdle();

	}

}
