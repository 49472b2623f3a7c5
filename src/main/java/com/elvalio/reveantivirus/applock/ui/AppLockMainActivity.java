package com.elvalio.reveantivirus.applock.ui;

import android.os.Bundle;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.utils.HostActivity;

/**
 * The app lock's screen.
 */
public class AppLockMainActivity extends HostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host(R.layout.applock_applist_activity, R.string.app_lock, null);
    }
}
