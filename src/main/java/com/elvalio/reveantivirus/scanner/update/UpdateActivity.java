/*
 * Hosts the scan-database update screen in a single UpdateFragment placed in R.id.container,
 * passing it the launching intent's START_UPDATE flag as an argument. On recreation it reuses the
 * fragment the fragment manager restored instead of adding a second one. Back and toolbar-home
 * presses share one path, which reads the fragment's showExitDialog field: when it is 1 and the
 * fragment is attached, the fragment's confirmation dialog is shown instead of finishing.
 */
package com.elvalio.reveantivirus.scanner.update;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;

public class UpdateActivity extends AppCompatActivity {
    public static final String TAG = "Scan_UpdateActivity";
    public Toolbar toolbar;
    FragmentManager fm;
    FragmentTransaction ft;
    boolean startUpdate = false;
    DBHelper db;
    private UpdateFragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_applist_activity);
        initToolbar();

        try {
            // getBooleanExtra returns false when the extra is absent, so a plain launch opens the
            // screen without an update in progress.
            startUpdate = getIntent().getBooleanExtra("START_UPDATE", false);
        }
        catch (Exception e){}

        db = new DBHelper(this);
        fm = getSupportFragmentManager();
        Bundle args = new Bundle();
        // Both branches store the same value as startUpdate, so the fragment's argument always
        // mirrors the intent extra.
        if(startUpdate)
        {
            args.putBoolean("START_UPDATE", true);
        }
        else
        {
            args.putBoolean("START_UPDATE", false);
        }
        // After a configuration change the restored fragment is already in the container; keeping
        // it in mCurrentFragment and returning prevents a second fragment from being stacked and
        // keeps onBackPressed pointing at the live one.
        if (savedInstanceState != null) {
            mCurrentFragment = (UpdateFragment) fm.findFragmentById(R.id.container);
            if (mCurrentFragment != null) {
                return;
            }
        }
        mCurrentFragment = new UpdateFragment();
        mCurrentFragment.setArguments(args);
        ft = fm.beginTransaction();
        // Adding this first transaction to the back stack makes the entry count 1, which
        // onBackPressed treats as the last screen.
        ft.addToBackStack(null);
        ft.replace(R.id.container, mCurrentFragment).commit();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.Scanner));
        toolbar.setTitleTextColor(getResources().getColor( android.R.color.white ));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_arrow));
    }

    @Override
    public void onBackPressed() {

        // With zero back-stack entries nothing happens.
        if(getSupportFragmentManager().getBackStackEntryCount()>0) {
            if(getSupportFragmentManager().getBackStackEntryCount() == 1) {
                if(mCurrentFragment.isAdded() && mCurrentFragment.showExitDialog == 1) {
                    Dialog dialog = mCurrentFragment.infoDialog(this);
                    dialog.show();
                } else {
                    finish();
                }
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id= item.getItemId();
        // The toolbar up arrow goes through the same exit-confirmation logic as the hardware back
        // key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
