/*
 * Lists per-user scan report summaries read from ReportDataHelper and opens UserScanActivity for
 * the user of a tapped row. onCreateView inflates the layout, and onViewCreated then loads the
 * summaries and binds them to the ListView through ScanReportSummaryAdapter, which gets this
 * fragment as its click listener.
 */
package com.elvalio.reveantivirus.reports.pc;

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
import com.elvalio.reveantivirus.reports.pc.dto.ScanReportSummaryAdapter;
import com.elvalio.reveantivirus.reports.pc.dto.ScanReportSummaryDTO;

import java.util.List;

public class ScanReportSummaryFragment extends Fragment
        implements com.elvalio.reveantivirus.parental.UsersOnClickInterface {
    
    ReportDataHelper db;
    DBHelper mainDB;
    List<ScanReportSummaryDTO> reportList;
    ScanReportSummaryAdapter reportAdapter;
    ListView userReportListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mainDB = new DBHelper(getActivity());
        db = ReportDataHelper.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.report_pc_user_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in a field because onClick maps a tapped row position back to a user through this
        // list.
        reportList = db.getReportSummaryList();
        reportAdapter = new ScanReportSummaryAdapter(getActivity(), mainDB, getActivity().getLayoutInflater(),
                db.getReportSummaryList(), this);

        userReportListView = (ListView) view.findViewById(R.id.listView1);
        userReportListView.setAdapter(reportAdapter);

    }

    /**
     * Sends isGCM as false so UserScanFragment compares stored timestamps before deciding whether
     * to ask the server. The user id goes as a string, which UserScanActivity parses back with
     * Long.parseLong.
     */
    @Override
    public void onClick(int position, long id, String tag, View view) {

        Intent intent = new Intent(getActivity(), UserScanActivity.class);
        intent.putExtra("isGCM", false);
        intent.putExtra("USER_ID", reportList.get(position).getUserId() + "");
        startActivity(intent);
    }
}
