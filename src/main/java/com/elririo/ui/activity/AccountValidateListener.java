/*
 * Opens the account validation screen when the attached view is clicked, by starting
 * ValidateAccountActivity from the held AccountActivity.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

class AccountValidateListener
  implements View.OnClickListener
{
  final AccountActivity activity;
  
  AccountValidateListener(AccountActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    Intent intent = new Intent(activity, ValidateAccountActivity.class);
    activity.startActivity(intent);
  }
}
