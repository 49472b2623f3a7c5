/*
 * Callback whose implementer reloads data, given an int task code.
 */
package com.elvalio.reveantivirus.gcm.setup;

public interface GCMNotifyInterface
{
	public void reloadData(int task);
}
