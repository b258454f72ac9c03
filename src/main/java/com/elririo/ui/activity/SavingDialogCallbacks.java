/*
 * Combines the cancel and click dialog callbacks so one object can serve both.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

interface SavingDialogCallbacks 
	extends DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
}
