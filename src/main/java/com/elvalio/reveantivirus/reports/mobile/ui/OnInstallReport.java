/*
 * Lists on-install scan records in a tab, loading them from the database off the main thread only
 * when the tab is both started and visible to the user. onStart and setUserVisibleHint each set
 * one of these two flags and start a load when both are true, so the load begins on whichever
 * event comes last. The background task shows a non-cancelable progress dialog, reads the records,
 * and then on the main thread installs a new adapter or shows the empty-state panel. A local
 * broadcast with the action "Reciever" makes the current adapter redraw its rows.
 */
package com.elvalio.reveantivirus.reports.mobile.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.reports.mobile.dto.InstallReportAdapter;
import com.elvalio.reveantivirus.scanner.onInstall.OnInstallDTO;

import java.util.ArrayList;

public class OnInstallReport extends Fragment {
	DBHelper db;
	InstallReportAdapter reportAdapter;
	LinearLayout noReport, reportSection;
	ListView reportView;
	ArrayList<OnInstallDTO> installScanList = new ArrayList<>();
	MobileReportActivity context;
	ProgressDialog dialog;

	private boolean isVisible;
	private boolean isStarted;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be MobileReportActivity. The dialog, the receiver
		// registration and the adapter all use this reference.
		context = (MobileReportActivity) getActivity();
		db = new DBHelper(getActivity());

		dialog = new ProgressDialog(context);
		dialog.setMessage(getString(R.string.Please_wait));
		dialog.setCancelable(false);
		// Registered in onCreate and removed in onDestroy, so the receiver lasts for the whole
		// fragment lifetime, including while its view is destroyed.
		LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, new IntentFilter("Reciever"));
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This only redraws the existing adapter's rows and does not read the database again.
			refreshAdapter();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.report_m_oninstall, container, false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		isStarted = true;

		// Handles the case where the tab became visible before the fragment started.
		if (isVisible) {
			new FetchFromDBAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cleared so that a visibility change while stopped does not start a load.
		isStarted = false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		// Each time the tab becomes visible while started, a new task starts. Repeated hints
		// therefore start repeated loads.
		if (isVisible && isStarted) {
			new FetchFromDBAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		noReport = (LinearLayout) view.findViewById(R.id.noReports);
		reportSection = (LinearLayout) view.findViewById(R.id.reportSection);
		reportView = (ListView) view.findViewById(R.id.reportList);
	}

	public void refreshAdapter() {
		// Null until a load returns at least one record.
		if (reportAdapter != null) {
			reportAdapter.notifyDataSetChanged();
		}
	}

	// Intentionally saves no state.
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	class FetchFromDBAsync extends AsyncTask<Void, Void, ArrayList<OnInstallDTO>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The isShowing check stops overlapping loads from showing the dialog twice.
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		}

		@Override
		protected ArrayList<OnInstallDTO> doInBackground(Void... params) {
			return db.getOnInstallScanInfoList();
		}

		@Override
		protected void onPostExecute(ArrayList<OnInstallDTO> onInstallDTOs) {
			super.onPostExecute(onInstallDTOs);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// The result replaces the list outright, and every non-empty load builds a fresh
			// adapter instead of updating the old one.
			installScanList = onInstallDTOs;

			if (installScanList.size() == 0) {
				noReport.setVisibility(View.VISIBLE);
				reportSection.setVisibility(View.GONE);
			} else {
				noReport.setVisibility(View.GONE);
				reportSection.setVisibility(View.VISIBLE);
				reportAdapter = new InstallReportAdapter(getFragmentManager(), context, context.getLayoutInflater(), installScanList);
				reportView.setAdapter(reportAdapter);
			}
		}
	}
}
