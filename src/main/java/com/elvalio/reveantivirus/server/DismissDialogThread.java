/*
 * Dismisses the given dialog when run, and does nothing if it is null.
 */
package com.elvalio.reveantivirus.server;

public class DismissDialogThread implements Runnable
{
	BlockDialogActivity d;
	
	public DismissDialogThread(BlockDialogActivity d)
	{
		this.d = d;
	}

	@Override
	public void run()
	{
		if (d != null)
			d.dismiss();
	}

}
