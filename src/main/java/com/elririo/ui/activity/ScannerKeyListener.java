/*
 * Handles Enter in the scanner's manual code field. Text that is not blank is tracked as a manual
 * entry and looked up; otherwise a short toast with the no_empty_code string is shown.
 */
package com.elririo.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;
import com.elririo.utils.log.TrackingManager;

class ScannerKeyListener implements View.OnKeyListener 
{	
	final ProductScannerActivity activity;
	
	/**
	 * Constructor.
	 * @param activity ProductScannerActivity.
	 */
	ScannerKeyListener(final ProductScannerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean handled = false;

		// Only the key-down of Enter is consumed. The key-up and all other keys return false and
		// get the field's default handling.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_ENTER)) {

			if (TextHelper.isNotBlank(activity.manualCodeField.getText().toString())) {	
				TrackingManager.trackManualEntry(activity.manualCodeField.getText().toString(), true);
				activity.lookupProduct(activity.manualCodeField.getText().toString());
			} else {
				Toast.makeText(activity, StringResources.no_empty_code, Toast.LENGTH_SHORT).show();
			}

			handled = true;
		}

		return handled;
	}
}
