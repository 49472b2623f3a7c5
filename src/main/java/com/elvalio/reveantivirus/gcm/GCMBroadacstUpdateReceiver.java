/*
 * Forwards the RESPONSE_CODE extra of a GCM_RECEIVED_ACTION broadcast to whichever
 * GCMNotifyInterface built this receiver.
 */
package com.elvalio.reveantivirus.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.reveantivirus.gcm.setup.GCMNotifyInterface;

public class GCMBroadacstUpdateReceiver extends BroadcastReceiver {

	GCMNotifyInterface notifier;

	public GCMBroadacstUpdateReceiver(GCMNotifyInterface notifier) {
		this.notifier = notifier;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int responseCode = intent.getIntExtra(Notification.RESPONSE_CODE,
				0);
		// 0 is the default when the extra is absent, so such broadcasts are dropped; sendGCMIntent
		// is only called with types 1 and 2, so those pass.
		if (responseCode == 0) {
			return;
		}

		notifier.reloadData(responseCode);

	}
}
