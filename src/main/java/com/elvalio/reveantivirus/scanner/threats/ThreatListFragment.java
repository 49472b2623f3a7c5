/*
 * Shows the threats found by the latest scan of one kind (phone, SD or custom), chosen by the
 * SOURCE_FRAGMENT argument. onCreate reads that argument and loads that scan's threat list from
 * DBHelper. onViewCreated then builds the matching adapter over the list, so it relies on onCreate
 * having run first. A local broadcast with action "Reciever" calls refreshAdapter, which redraws
 * rows from the same list without reloading from the database.
 */
package com.elvalio.reveantivirus.scanner.threats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.scanner.allScan.dto.PhoneThreatDTO;
import com.elvalio.reveantivirus.scanner.customScan.dto.CustomThreatDTO;
import com.elvalio.reveantivirus.scanner.sdScan.dto.SDThreatDTO;
import com.elvalio.reveantivirus.scanner.utils.ScanConstants;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.ArrayList;

public class ThreatListFragment extends Fragment implements View.OnClickListener{

	DBHelper scanDB;
	TextView info ;
	ListView threatListView;
	
	ArrayList<PhoneThreatDTO> pList;
	ArrayList<SDThreatDTO> sdList;
	ArrayList<CustomThreatDTO> customTList;
	
	PhoneThreatAdapter phoneAdapter;
	CustomThreatAdapter customThreatAdapter;
	SDThreatAdapter sdAdapter;
	int sourceFragment;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so refresh requests are received for
	 * the fragment's whole lifetime.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent) {
		    refreshAdapter();
		  }
	};
	
	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		scanDB = DBHelper.getInstance(getActivity());
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
			      new IntentFilter("Reciever"));
		
		// The arguments must carry this int. Only the three ScanConstants values load a list; any
		// other value leaves every list and adapter null.
		sourceFragment = getArguments().getInt(ScanConstants.SOURCE_FRAGMENT);
		
		switch (sourceFragment) {
		
			case ScanConstants.FRAGMENT_SD: 
				// Takes the id of the most recent SD scan record, so the list holds only that
				// scan's threats.
				int sdScanID = scanDB.getLastSDScanInfo().getId();
				Utils.myLogs("scan ", "request fragment -> 1 scanID "+sdScanID);
				sdList = new ArrayList<SDThreatDTO>();
				sdList = scanDB.getThreatForSDID(sdScanID);
				break;
			case ScanConstants.FRAGMENT_CUSTOM:
				int customScanID = scanDB.getLastCustomScanInfo().getId();
				Utils.myLogs("scan ", "request fragment -> 3 scanID "+customScanID);
				customTList = new ArrayList<CustomThreatDTO>();
				customTList = scanDB.getThreatForCustomeID(customScanID);
				break;
				
			case ScanConstants.FRAGMENT_PHONE:
				int pScanID = scanDB.getLastPScanInfo().getId();
				Utils.myLogs("scan ", "request fragment -> 0 scanID "+pScanID);
				pList = new ArrayList<PhoneThreatDTO>();
				pList = scanDB.getThreatForPScanID(pScanID);
				break;
		}
		
	}
	
	/**
	 * Only the adapter matching sourceFragment is notified, and only after onViewCreated has
	 * created it. notifyDataSetChanged rebinds rows from the existing list, which for SD rows
	 * re-runs the installed-package check.
	 */
	public void refreshAdapter(){
		switch (sourceFragment) {
		
		case ScanConstants.FRAGMENT_SD: 
			if(sdAdapter != null)
				sdAdapter.notifyDataSetChanged();
			break;
		case ScanConstants.FRAGMENT_CUSTOM:
			if(customThreatAdapter != null)
				customThreatAdapter.notifyDataSetChanged();
			break;
			
		case ScanConstants.FRAGMENT_PHONE:
			if(phoneAdapter != null)
				phoneAdapter.notifyDataSetChanged();
			break;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pscan_threat_layout, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		
		threatListView = (ListView) v.findViewById(R.id.listView1);
		info = (TextView) v.findViewById(R.id.info);
		switch (sourceFragment) {
		
		case ScanConstants.FRAGMENT_SD: 
			// The count is computed once here; refreshAdapter does not update it.
			info.setText(sdList.size() + " " + getString(R.string.issues_have_been_detected));
			sdAdapter = new SDThreatAdapter(getActivity(), getActivity().getLayoutInflater(), sdList);
			threatListView.setAdapter(sdAdapter);
			break;
		case ScanConstants.FRAGMENT_CUSTOM:
			info.setText(customTList.size() + " " + getString(R.string.issues_have_been_detected));
			customThreatAdapter = new CustomThreatAdapter(getActivity(), getActivity().getLayoutInflater(), customTList);
			threatListView.setAdapter(customThreatAdapter);
			break;
			
		case ScanConstants.FRAGMENT_PHONE:
			phoneAdapter = new PhoneThreatAdapter(getActivity(), getActivity().getLayoutInflater(), pList);
			threatListView.setAdapter(phoneAdapter);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
}
