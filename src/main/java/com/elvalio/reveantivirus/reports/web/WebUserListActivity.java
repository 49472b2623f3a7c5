package com.elvalio.reveantivirus.reports.web;

import android.os.Bundle;
import android.widget.TextView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.utils.HostActivity;

/**
 * The web reports of the account's PCs, one entry per PC with blocked sites.
 */
public class WebUserListActivity extends HostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host(R.layout.report_pc_user_activity, R.string.web_reports, new WebUserListFragment());
        ((TextView) findViewById(R.id.description)).setText(R.string.report_web_user_desc);
    }
}
