/*
 * Shows the stored phone scan history as a list in one tab of the mobile reports screen. A
 * database helper is built in onCreate and the layout is inflated in onCreateView. onViewCreated
 * then finds the views, reads the phone scan records on the calling thread, and either shows the
 * empty-state panel or binds the records to a list adapter.
 */
package com.elvalio.reveantivirus.reports.mobile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.reports.mobile.dto.MobileReportAdapter;
import com.elvalio.reveantivirus.scanner.allScan.dto.PhoneScanDTO;

import java.util.ArrayList;

public class AllScanReport extends Fragment {
     
    DBHelper db;
    MobileReportAdapter reportAdapter;
    LinearLayout noReport, reportSection;
    ListView reportView;
    ArrayList<PhoneScanDTO> phoneScanList;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DBHelper(getActivity());
    }
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_m_all, container, false);
        return view;
    }
     
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noReport = (LinearLayout) view.findViewById(R.id.noReports);
        reportSection = (LinearLayout) view.findViewById(R.id.reportSection);
        reportView = (ListView) view.findViewById(R.id.reportList);
         
        // The records are read synchronously each time the view is created, so a recreated view
        // always reflects the current database contents.
        phoneScanList = db.getPScanInfoList();
         
        // Exactly one of the two panels ends up visible. With zero records only the "no reports"
        // panel shows and no adapter is made, so reportAdapter stays null.
        if(phoneScanList.size() == 0) {
            noReport.setVisibility(View.VISIBLE);
            reportSection.setVisibility(View.GONE);
        }
        else {
            noReport.setVisibility(View.GONE);
            reportSection.setVisibility(View.VISIBLE);
            reportAdapter = new MobileReportAdapter(getFragmentManager(), getActivity(), getActivity().getLayoutInflater(), phoneScanList);
            reportView.setAdapter(reportAdapter);
        }
    }
}
