/*
 * Shows the threats recorded for a single phone scan, chosen by the "scanID" intent extra.
 * onCreate reads that scan's threat list once from the shared database helper and binds it to an
 * adapter. A receiver for local broadcasts with the action "Reciever" makes the adapter redraw. It
 * is registered in onCreate and removed in onDestroy.
 */
package com.elvalio.reveantivirus.reports.mobile.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.reports.mobile.dto.ThreatReportAdapter;
import com.elvalio.reveantivirus.scanner.allScan.dto.PhoneThreatDTO;

import java.util.ArrayList;

public class ThreatReportActivity extends AppCompatActivity {
	ListView threatListView;
	
	ArrayList<PhoneThreatDTO> pList;
	TextView info;
	int scanID;
	
	DBHelper scanDB;
	
	ThreatReportAdapter threatAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pscan_threat_layout);

		threatListView = (ListView) findViewById(R.id.listView1);
		info = (TextView) findViewById(R.id.info);
		
		info.setText(getString(R.string.threat_list_for_scan));
		
		// Uses the helper's getInstance, while the report fragments each construct their own
		// DBHelper.
		scanDB = DBHelper.getInstance(ThreatReportActivity.this);
		
		// Defaults to 0 when the extra is absent, and the query below runs with that value.
		scanID = getIntent().getIntExtra("scanID", 0);
		
		// The empty list made here is replaced at once by the query result on the next line.
		pList = new ArrayList<PhoneThreatDTO>();
		pList = scanDB.getThreatForPScanID(scanID);
		
		threatAdapter = new ThreatReportAdapter(ThreatReportActivity.this, getLayoutInflater(), pList);
		threatListView.setAdapter(threatAdapter);
		
		LocalBroadcastManager.getInstance(ThreatReportActivity.this).registerReceiver(mMessageReceiver, new IntentFilter("Reciever"));
	}
	
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only redraws the rows; the threat list is not read from the database again.
			if (threatAdapter != null) {
				threatAdapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, matching the registration in onCreate.
		LocalBroadcastManager.getInstance(ThreatReportActivity.this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
}
