/*
 * Any click on the attached view makes AccountActivity reload the account, passing true.
 */
package com.elririo.ui.activity;

import android.view.View;

class AccountActivityClickListener implements View.OnClickListener
{
	final AccountActivity activity;

	AccountActivityClickListener( AccountActivity this0 )
	{
		this.activity = this0;

	}

	@Override
	public void onClick( View view )
	{
		activity.reloadAccount( true );

	}

}
