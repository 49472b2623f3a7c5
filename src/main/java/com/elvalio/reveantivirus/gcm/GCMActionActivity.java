/*
 * Base activity that hears GCM_RECEIVED_ACTION broadcasts only while resumed and hands each
 * non-zero response code to reloadData, which does nothing here and which subclasses can override;
 * onCreate also opens the shared DBHelper.
 */
package com.elvalio.reveantivirus.gcm;

import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.gcm.setup.GCMNotifyInterface;

public class GCMActionActivity extends AppCompatActivity implements GCMNotifyInterface {

	DBHelper db;
	protected GCMBroadacstUpdateReceiver gcmReceiver = new GCMBroadacstUpdateReceiver(
			this);
	IntentFilter gcmFilter;

	public GCMActionActivity() {
		// The filter is built in the constructor so it already exists when onResume registers the
		// receiver.
		gcmFilter = new IntentFilter();
		gcmFilter.addAction("GCM_RECEIVED_ACTION");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = DBHelper.getInstance(this);
	}

	@Override
	public void reloadData(int response) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps the pair balanced, so broadcasts
		// sent while the screen is paused are not delivered.
		registerReceiver(gcmReceiver, gcmFilter);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(gcmReceiver);
		super.onPause();
	}

}
