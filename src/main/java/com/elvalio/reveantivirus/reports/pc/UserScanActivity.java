/*
 * Hosts UserScanFragment for one user, whose id arrives as the USER_ID string extra, and titles
 * the toolbar with that user's name from DBHelper. On first creation it adds the fragment with the
 * isGCM flag and user id as arguments. Its back handling treats the single back-stack entry this
 * creates as the bottom of the screen, so it finishes the activity instead of popping to an empty
 * container.
 */
package com.elvalio.reveantivirus.reports.pc;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.utils.Utils;

public class UserScanActivity extends AppCompatActivity{
        
    FragmentManager fm;
    FragmentTransaction ft;
    DBHelper db,mainDB;
    public Toolbar mToolbar;
    long userId;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_applist_activity);

        Utils.setLanguage(this, Utils.getPrefStrVal(Utils.createPreference(this, "LANGUAGE_PREF"), "SELECTED_LANGUAGE"));

        mainDB = new DBHelper(this);

        // Long.parseLong throws NumberFormatException when the extra is missing or not a number,
        // so callers must pass USER_ID as a decimal string.
        userId = Long.parseLong(getIntent().getStringExtra("USER_ID"));
        // When the extra is absent the flag defaults to true, which makes UserScanFragment query
        // the server.
        boolean isGCM = getIntent().getBooleanExtra("isGCM", true);

        UserDataDTO userData = mainDB.getUserDataForUserID(userId);

        String toolbarTitle;
        // A user record without a name gets the localized Unknown title.
        if (userData.getUserName() == null) {
            toolbarTitle = getString(R.string.Unknown);
        } else {
            toolbarTitle = Utils.sentenceCase(userData.getUserName());
        }


        initToolbar(toolbarTitle);

        db = new DBHelper(this);

        fm = getSupportFragmentManager();
        // After a recreation the fragment manager restores the fragment it already holds, so
        // adding another here would stack a duplicate.
        if (savedInstanceState != null) return;
        Fragment fragment = new UserScanFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGCM", isGCM);
        bundle.putString("USER_ID", userId + "");

        fragment.setArguments(bundle);

        ft = fm.beginTransaction();
        // Putting the first fragment on the back stack gives a count of 1, which onBackPressed
        // reads as the last screen.
        ft.addToBackStack(null);
        ft.replace(R.id.container, fragment).commit();

    }

    private void initToolbar(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(title);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_arrow));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // With one entry the activity finishes and with more it pops one. With none the press does
        // nothing, because super is not called.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if(getSupportFragmentManager().getBackStackEntryCount() == 1)
                finish();
            else
                getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.myLogs("pc", "onOptionsItemSelected");
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

}
