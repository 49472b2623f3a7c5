package com.elvalio.reveantivirus.scanner.runningappScan;

import android.os.Bundle;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.utils.HostActivity;

/**
 * Hosts RunningAppFragment. Back pops the threat list, asks through the fragment's exit dialog
 * while a scan runs, or else closes the screen.
 */
public class RunningAppActivity extends HostActivity {
    private RunningAppFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new RunningAppFragment();
        host(R.layout.applock_applist_activity, R.string.apps_scanner, fragment);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (fragment.showExitDialog == 1) {
            fragment.infoDialog(this).show();
        } else {
            finish();
        }
    }
}
