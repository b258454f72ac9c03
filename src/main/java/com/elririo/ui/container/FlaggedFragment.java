/*
 * Base for fragments that carry a settable checked flag and must implement content refresh and a
 * bundle-driven data callback.
 */
package com.elririo.ui.container;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class FlaggedFragment extends Fragment {
	private boolean checked = false;
	
	public void setChecked(boolean value) {
		checked = value;
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	public abstract void refreshContent();

	public abstract void onDataLoaded(Bundle bundle);
}
