package com.elvalio.reveantivirus.scanner.customScan;

import android.os.Bundle;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.utils.HostActivity;

/**
 * Hosts AppListFragment, which puts CustomScanFragment and the threat list on the back stack.
 * Back pops them, or else closes the screen.
 */
public class AppListActivity extends HostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host(R.layout.applock_applist_activity, R.string.custom_scanner, new AppListFragment());
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
