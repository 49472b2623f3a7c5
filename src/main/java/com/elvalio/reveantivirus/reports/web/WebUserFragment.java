/*
 * Loads and shows the blocked URLs of one user, first syncing them from the server when needed.
 * After the view is created it parses the user ID and reads the stored sync timestamp. It then
 * either sends a recent-web-report request or loads the locally stored list straight into the
 * adapter's list. The server reply arrives in callBack, which decodes the parallel fields, stores
 * the rows with the newest block time, and reloads the list through the handler. Tapping a row
 * opens the per-URL detail screen.
 */
package com.elvalio.reveantivirus.reports.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.AccountDTO;
import com.elvalio.reveantivirus.reports.db.ReportDataHelper;
import com.elvalio.reveantivirus.reports.pc.UsersOnClickInterface;
import com.elvalio.reveantivirus.reports.web.dto.WebUniqueUrlProcessor;
import com.elvalio.reveantivirus.reports.web.dto.WebUrlDTO;
import com.elvalio.reveantivirus.reports.web.dto.WebUserAdapter;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ErrorMessage;

import constants.Messages;

import java.util.ArrayList;

import lib.DataLibrary;

import packet.DataPacket;

public class WebUserFragment extends Fragment implements SendPacketInterface, UsersOnClickInterface {
	public static final String TAG = "WebUserFragment";
	ListView blockedListView;
	WebUserAdapter webAdapter;
	Handler handler = new Handler();
	ReportDataHelper db;
	ArrayList<WebUniqueUrlProcessor> list = new ArrayList<WebUniqueUrlProcessor>();
	long userID;
	LinearLayout headerBlock;
	WebUserActivity userActivity;
	/**
	 * This is the result of compareWebTimestamps, or -1 when that call throws. When not launched
	 * via GCM, a negative value selects the local list instead of a request. It is also the cutoff
	 * given to deleteOldWebReportDetails.
	 */
	long compareTime;
	LinearLayout noWebReport, webReport;
	DBHelper mainDB;

	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast ties this fragment to WebUserActivity, whose headerBlock callBack later shows
		// or hides.
		userActivity = (WebUserActivity)context;
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mainDB = new DBHelper(getActivity());
		db = ReportDataHelper.getInstance(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.report_pc_user_fragment, container,
				false);
		
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		noWebReport = (LinearLayout) view.findViewById(R.id.noWebReport);
		webReport = (LinearLayout) view.findViewById(R.id.webReport);
		
		boolean isGcm = this.getArguments().getBoolean("isGCM", true);
		
		String receivedUserID = this.getArguments().getString("USER_ID");
		try {
			userID = Long.parseLong(receivedUserID);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Please Try Again Later!!",
					Toast.LENGTH_SHORT).show();
			getActivity().finish();
			return;
		}
		
		
		db = ReportDataHelper.getInstance(getActivity());
		AccountDTO loginSession = mainDB.getLoginSessionDetails();
		try {
			compareTime = db.compareWebTimestamps(userID);
		} catch (Exception e) {
			Utils.myLogs(TAG,Log.getStackTraceString(e));
			compareTime = -1;
		}
		
		if (isGcm){
			
			// The GCM path requests from the user's last stored blocked-URL time rather than
			// compareTime, and list stays empty until callBack fills it.
			DataPacket _packet  = ServerCon.prepareRecentWebReport(loginSession.getDeviceMac(),loginSession.getSessionID(),userID, db.getLastBlockedUrlTime(userID));
			ServerCon.sendRequest(getActivity(), null, "Getting User Reports......", _packet, WebUserFragment.this);
			
		}else{
			// A non-negative compareTime triggers a request from that time. Otherwise the stored
			// details are loaded synchronously into list before the adapter is built.
			if (compareTime >= 0){
				DataPacket _packet = ServerCon.prepareRecentWebReport(loginSession.getDeviceMac(),loginSession.getSessionID(),userID, compareTime);
				ServerCon.sendRequest(getActivity(), null, "Getting User Report Details...", _packet, WebUserFragment.this);
			}
			else {
				db.getBlockedUrlDetails(userID, list);
			}
		}
		
		webAdapter = new WebUserAdapter(getActivity(), getActivity().getLayoutInflater(), list,this);
		blockedListView = (ListView) view.findViewById(R.id.listView1);
		blockedListView.setAdapter(webAdapter);
	}

	@Override
	public void callBack(View view, DataPacket senPacket, DataPacket rcvPacket,BlockDialogActivity bda) {

		int responseCode = rcvPacket.getMessageType();
		switch (responseCode) {

		// error response
		case Messages._ERROR:

			Utils.myLogs(TAG,"web user fragment _ERROR "+rcvPacket.getInt(Messages.ERROR_CODE));
			// The message is resolved before posting so the runnable only shows it. After the
			// break, the list is still reloaded from the database.
			final String err = ErrorMessage.getErrorMessage(getActivity(), rcvPacket.getInt(Messages.ERROR_CODE));
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(getActivity(), err,Toast.LENGTH_SHORT).show();
				}
			});
			break;
		// recent web report response
		case Messages.RESPONSE_RECENT_WEB_REPORT:
			
			Utils.myLogs(TAG,"RESPONSE_RECENT_WEB_REPORT");
			
			// These are parallel fields: comma-separated URLs, and 8 bytes per entry for categories and
			// times. For example, 3 URLs need 24 bytes in each array.
			String urlsString = rcvPacket.getString(Messages.URL);
			byte []categories = rcvPacket.getByteArray(Messages.CATAGARY);
			byte []blockTimes = rcvPacket.getByteArray(Messages.TIMESTAMP);

			// Missing or empty data switches the screen to the no-report view and returns without
			// reloading the list.
			if(urlsString == null || categories == null || blockTimes == null || urlsString.equals("")){
				Utils.myLogs(TAG,"Some of Response data unavailable");
				handler.post(new Runnable() {
					public void run() {
						webReport.setVisibility(View.GONE);
						noWebReport.setVisibility(View.VISIBLE);
						userActivity.headerBlock.setVisibility(View.GONE);
					}
				});
				return;
			}

			String []urls = urlsString.split(",");
			// Every field must describe the same number of entries. For example, 3 URLs need
			// category and time arrays of 24 to 31 bytes, because of integer division. A mismatch
			// returns silently and leaves both the database and the list untouched.
			if (!(urls.length == (categories.length/8) && urls.length == (blockTimes.length/8) ))
				return;
			
			handler.post(new Runnable() {
				public void run() {
					webReport.setVisibility(View.VISIBLE);
					noWebReport.setVisibility(View.GONE);
					userActivity.headerBlock.setVisibility(View.VISIBLE);
				}
			});
			
			// This runs before the insert with compareTime as the cutoff, which is -1 if the
			// timestamp lookup failed.
			db.deleteOldWebReportDetails(userID,compareTime);

			long timeToUpdate = 0;
			
			ArrayList<WebUrlDTO> repList = new ArrayList<WebUrlDTO>();
			for(int index = 0; index < urls.length; index++){
				// Entry i reads 8 bytes at offset i*8 from each array, so entry 2 reads bytes 16
				// to 23.
				long _category = DataLibrary.eightByteToLong(categories,(index*8));
				long _blockTime = DataLibrary.eightByteToLong(blockTimes,(index*8));
				
				// This keeps the largest block time. Because it starts at 0, a batch with only
				// zero or negative times leaves it at 0.
				if (timeToUpdate < _blockTime){
					timeToUpdate = _blockTime;
				}
				
				repList.add(new WebUrlDTO(_category,_blockTime,urls[index]));
				Utils.myLogs(TAG,"Url No("+index+") is = "+urls[index]);
			}
			
			Utils.myLogs(TAG,"No of Url entries being inserted in db "+repList.size());
			// The string "," splits into zero URLs and passes the length check with empty arrays,
			// so this guard keeps an empty batch from touching the stored timestamp.
			if(repList.size() > 0){
				db.insertBulkWebDetails(userID, repList);
				db.updateWebTimestamp(userID, timeToUpdate);
			}

			Utils.myLogs(TAG,"Old Block Time being updated is "+timeToUpdate);
			break;
		}
		
		// This is reached after an error, a report or any other message type. The fresh rows are
		// read on the calling thread, and list itself is only changed inside the posted runnable.
		final ArrayList<WebUniqueUrlProcessor> fresh = new ArrayList<WebUniqueUrlProcessor>();
		db.getBlockedUrlDetails(userID, fresh);
		handler.post(new Runnable() {
			public void run() {
				list.clear();
				list.addAll(fresh);
				webAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	public void onClick(int position, View view) {
		// The detail screen opens only when a network is connected, and its extras are the ones
		// WebBlockedUrlActivity reads.
		if (!Utils.isNetworkConnected(getActivity()))
			Toast.makeText(getActivity(), "No Internet Connection.Please try again.", Toast.LENGTH_SHORT).show();
		else {
			Intent intent = new Intent(getActivity(),WebBlockedUrlActivity.class);
			intent.putExtra("USER_ID", ""+userID);
			intent.putExtra("URL", list.get(position).getUrl());
			intent.putExtra("CATEGORY", list.get(position).getStringCategory());
			startActivity(intent);
		}
		
	}

}
