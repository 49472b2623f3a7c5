/*
 * Lists each user who has a web report summary and opens that user's web report when a row is
 * tapped. The summary list is read from the report database when the view is created. It is kept
 * so a tapped position can be mapped back to its user ID.
 */
package com.elvalio.reveantivirus.reports.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.reports.db.ReportDataHelper;
import com.elvalio.reveantivirus.reports.pc.UsersOnClickInterface;
import com.elvalio.reveantivirus.reports.pc.dto.ScanReportSummaryDTO;
import com.elvalio.reveantivirus.reports.web.dto.WebUserListAdapter;

import java.util.List;

public class WebUserListFragment extends Fragment implements UsersOnClickInterface{

	ListView blockedListView;
	WebUserListAdapter usersAdapter;
	List<ScanReportSummaryDTO> reportList;
	ReportDataHelper db;
	DBHelper mainDb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		db = ReportDataHelper.getInstance(getActivity());
		mainDb = new DBHelper(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.report_pc_user_fragment, container, false);
		
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		// This is read synchronously each time the view is created, so returning to the fragment
		// after its view is rebuilt shows current summaries.
		reportList = db.getWebReportSummaryList();
		usersAdapter = new WebUserListAdapter(getActivity(),mainDb, getActivity().getLayoutInflater(), reportList,this);
		blockedListView = (ListView)view.findViewById(R.id.listView1);
		blockedListView.setAdapter(usersAdapter);
		
	}

	@Override
	public void onClick(int position, View view) {
		Intent intent = new Intent(getActivity(),WebUserActivity.class);
		// With isGCM false, WebUserFragment uses the stored compare timestamp or the local data.
		// The user ID goes out as a string because WebUserActivity parses it with Long.parseLong.
		intent.putExtra("isGCM", false);
		intent.putExtra("USER_ID", ""+reportList.get(position).getUserId());
		
		startActivity(intent);
	}

}
