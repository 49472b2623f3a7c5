package com.elvalio.reveantivirus.antitheft;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.reports.mobile.ViewPagerAdapter;
import com.elvalio.reveantivirus.utils.HostActivity;
import com.elvalio.reveantivirus.utils.permissionmodel.PermissionModel;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * The anti-theft screen: the SMS commands tab and the web (push) commands tab.
 */
public class AntiTheftActivity extends HostActivity {
    WebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host(R.layout.at_main_activity, R.string.anti_theft, null);
        CharSequence[] titles = {getString(R.string.at_tab_sms), getString(R.string.at_tab_web)};
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new SMSFragment());
        fragments.add(webFragment = new WebFragment());
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), titles, titles.length, fragments));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    /** WebFragment asks for the location permission through this activity (request 11). */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionModel.REQUEST_LOCATION) {
            webFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
