package com.elvalio.reveantivirus.antitheft;

import android.os.Bundle;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.utils.HostActivity;

/**
 * The anti-theft screen.
 */
public class AntiTheftActivity extends HostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host(R.layout.applock_applist_activity, R.string.anti_theft, null);
    }
}
