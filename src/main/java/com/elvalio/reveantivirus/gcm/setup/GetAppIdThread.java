/*
 * Runs GCMLoadData.getAppId on a worker thread, where its main-thread check passes; the result is
 * discarded.
 */
package com.elvalio.reveantivirus.gcm.setup;

import android.content.Context;

public class GetAppIdThread implements Runnable
{

	Context	context;

	public GetAppIdThread(Context context)
	{
		this.context = context;
	}

	@Override
	public void run()
	{
		GCMLoadData.getAppId(context);
	}

}
