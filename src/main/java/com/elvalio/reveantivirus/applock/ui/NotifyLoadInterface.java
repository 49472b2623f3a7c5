/*
 * Callback with a single method for reporting that a load has completed.
 */
package com.elvalio.reveantivirus.applock.ui;

public interface NotifyLoadInterface {
	public void onLoadComplete();
}
