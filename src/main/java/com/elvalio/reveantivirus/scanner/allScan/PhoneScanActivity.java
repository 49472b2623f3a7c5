package com.elvalio.reveantivirus.scanner.allScan;

import android.os.Bundle;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.utils.HostActivity;

/**
 * Hosts PhoneScanFragment. Back pops the threat list, asks through the fragment's exit dialog
 * while a scan runs, or else closes the screen.
 */
public class PhoneScanActivity extends HostActivity {
    private PhoneScanFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new PhoneScanFragment();
        host(R.layout.applock_applist_activity, R.string.phone_scanner, fragment);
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
