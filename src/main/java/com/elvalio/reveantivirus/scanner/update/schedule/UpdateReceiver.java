/*
 * Receives a broadcast and starts UpdateService only when AppFeaturesPrefs reports feature 0 as
 * enabled; otherwise it only logs.
 */
package com.elvalio.reveantivirus.scanner.update.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.reveantivirus.home.enabledfeatures.AppFeaturesPrefs;
import com.elvalio.reveantivirus.utils.Utils;

public class UpdateReceiver extends BroadcastReceiver
{
	public static final String TAG="Scan_UpdateReceiver";
	AppFeaturesPrefs appFeaturesPrefs;
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Utils.myLogs(TAG, "UpdateReceiver called");

		// The field is replaced on every broadcast, and nothing else in this class reads it.
		appFeaturesPrefs=new AppFeaturesPrefs();
		if(appFeaturesPrefs.getFeatureEnableStatus(context, 0)){

			Intent it=new Intent(context,UpdateService.class);
			context.startService(it);
		}
	}

}
