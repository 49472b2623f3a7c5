package com.elvalio.reveantivirus.reports.pc;

import android.os.Bundle;
import android.widget.TextView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.utils.HostActivity;

/**
 * The scan reports of the account's PCs, one summary per PC.
 */
public class PCScanSummaryActivity extends HostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host(R.layout.report_pc_user_activity, R.string.pc_scan_reports, new ScanReportSummaryFragment());
        ((TextView) findViewById(R.id.description)).setText(R.string.report_pc_scan_desc);
    }
}
