/*
 * Back toggles the menu of a hosting AlertMainActivity; with any other parent, or none, it
 * finishes the inbox instead.
 */
package com.elririo.ui.activity;

import android.view.View;

class InboxBackClickListener implements View.OnClickListener
{
	final InboxActivity activity;

	InboxBackClickListener( InboxActivity this0 )
	{
		this.activity = this0;
	}

	@Override
	public void onClick( View view )
	{
		if ( activity.getParent() != null && ( activity.getParent() instanceof AlertMainActivity ) )
			( (AlertMainActivity) activity.getParent() ).toggleMenu();
		else
			activity.finish();

	}
}
