/*
 * Shows the stored SD card scan history as a list in one tab of the mobile reports screen.
 * onCreate builds a database helper and onCreateView inflates the layout. onViewCreated then finds
 * the views, reads the SD scan records on the calling thread, and shows either the empty-state
 * panel or a list backed by an adapter.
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
import com.elvalio.reveantivirus.reports.mobile.dto.SDReportAdapter;
import com.elvalio.reveantivirus.scanner.sdScan.dto.SDScanDTO;

import java.util.ArrayList;

public class SDScanReport extends Fragment {
     
    DBHelper db;
    SDReportAdapter reportAdapter;
    LinearLayout noReport, reportSection;
    ListView reportView;
    ArrayList<SDScanDTO> sdScanList;
     
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DBHelper(getActivity());
    }
     
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_m_sd, container, false);
        return view;
    }
     
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);    
        noReport = (LinearLayout) view.findViewById(R.id.noReports);
        reportSection = (LinearLayout) view.findViewById(R.id.reportSection);
        reportView = (ListView) view.findViewById(R.id.reportList);
         
        // Read synchronously every time the view is created, so a recreated tab view picks up any
        // new records.
        sdScanList = db.getSDScanInfoList();
         
        // Only one panel is visible at a time. With zero records the list section is hidden and no
        // adapter is created, so reportAdapter stays null.
        if(sdScanList.size() == 0) {
            noReport.setVisibility(View.VISIBLE);
            reportSection.setVisibility(View.GONE);
        }
        else {
            noReport.setVisibility(View.GONE);
            reportSection.setVisibility(View.VISIBLE);
            reportAdapter = new SDReportAdapter(getFragmentManager(), getActivity(), getActivity().getLayoutInflater(), sdScanList);
            reportView.setAdapter(reportAdapter);
        }
    }
     
}
