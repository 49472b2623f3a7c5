package com.elvalio.reveantivirus.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * This class receives the push messages and passes them to {@link GCMIntentService} for processing.
 */

public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

	/**
	 * TAG used for logging
	 */
	public static final String TAG = "GCMBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.e("onReceive", "onReceive GCMBroadcastReceiver");
		// setComponent changes the incoming intent in place so that it names GCMIntentService
		// explicitly before being queued as work.
		ComponentName comp = new ComponentName(context.getPackageName(),
				GCMIntentService.class.getName());
		// Start the service, keeping the device awake while it is launching.
		GCMIntentService.enqueueWork(context, (intent.setComponent(comp)));
	}
}
