package com.elririo.utils;

/**
 * Component whose busy state can be queried and changed.
 */
public interface BusyIndicator {
	public boolean isBusy();

	public void setBusy(boolean isBusy);
}
