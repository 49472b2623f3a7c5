package com.elvalio.reveantivirus.scanner.ui;

import android.os.Bundle;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.utils.HostActivity;

/**
 * The scanner's screen: hosts ScannerFragment.
 */
public class ScannerActivity extends HostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host(R.layout.applock_applist_activity, R.string.Scanner, new ScannerFragment());
    }
}
