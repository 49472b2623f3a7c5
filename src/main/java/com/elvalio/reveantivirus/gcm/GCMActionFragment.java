/*
 * Fragment counterpart of GCMActionActivity: registers the same kind of receiver on its host
 * activity between onResume and onPause and passes non-zero response codes to an empty reloadData
 * that subclasses can override.
 */
package com.elvalio.reveantivirus.gcm;

import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvalio.reveantivirus.gcm.setup.GCMNotifyInterface;

public class GCMActionFragment extends Fragment implements GCMNotifyInterface {

	protected GCMBroadacstUpdateReceiver gcmReceiver = new GCMBroadacstUpdateReceiver(
			this);
	IntentFilter gcmFilter;

	public GCMActionFragment() {
		gcmFilter = new IntentFilter();
		gcmFilter.addAction("GCM_RECEIVED_ACTION");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void reloadData(int response) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// getActivity() is used for both registering and unregistering, so the same activity holds
		// the registration from onResume until onPause.
		getActivity().registerReceiver(gcmReceiver, gcmFilter);
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(gcmReceiver);
		super.onPause();
	}

}
