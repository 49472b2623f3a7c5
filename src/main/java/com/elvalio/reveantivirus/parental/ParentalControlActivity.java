/*
 * Hosts the parental-control screens in R.id.container. It chooses the first fragment from the
 * stored users and handles back navigation through the fragment back stack. onCreate installs the
 * toolbar and commits PCUserSettingsFragment or PCUserListFragment. onBackPressed and the
 * toolbar's home button then follow one rule: with one back-stack entry the activity closes, and
 * with more it pops one.
 */
package com.elvalio.reveantivirus.parental;

import android.content.Context;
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

public class ParentalControlActivity extends AppCompatActivity {


    /**
     * This field is static, and onDestroy clears it only while it still points at this instance's
     * toolbar, so a newer instance's toolbar is left in place.
     */
    public static Toolbar toolbar;
    FragmentManager fm;
    FragmentTransaction ft;
    DBHelper db;
    /**
     * Holds the application context, not the activity, so this static field does not keep a
     * destroyed activity alive.
     */
    static Context context;
    private Fragment mCurrentFragment;


    public ParentalControlActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.applock_applist_activity);
        context = getApplicationContext();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setLogo(R.drawable.toolbar_icon);
        Utils.hideSoftKeyboard(ParentalControlActivity.this);
        try {
            Thread.sleep(20);
        } catch (Exception e) {
        }


        db = new DBHelper(ParentalControlActivity.this);
        fm = getSupportFragmentManager();

        // A single user opens its settings directly, otherwise the user list is shown
        if (db.getUsersDataList().size() == 1) {
            mCurrentFragment = new PCUserSettingsFragment();
            Bundle bundle1 = new Bundle();
            // Uses the USER_ID key that PCUserListFragment also uses when it opens the settings
            // screen.
            bundle1.putLong("USER_ID", db.getUsersDataList().get(0).getUserID());
            mCurrentFragment.setArguments(bundle1);
        } else
            mCurrentFragment = new PCUserListFragment();

        ft = fm.beginTransaction();
        // The first fragment also goes on the back stack, which is why onBackPressed treats a
        // count of 1 as the starting screen.
        ft.addToBackStack(null);
        ft.replace(R.id.container, mCurrentFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (toolbar != null && toolbar == findViewById(R.id.toolbar)) {
            toolbar = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Popping the last entry would leave the container empty, so the activity finishes
            // instead. For example, list then settings gives 2 entries: back pops to the list, and
            // back again closes the activity.
            if(getSupportFragmentManager().getBackStackEntryCount()==1) {
                Utils.myLogs("pc", "onBackPressed1");
                finish();
            } else {
                Utils.myLogs("pc", "onBackPressed2");
                getSupportFragmentManager().popBackStack();
            }

        } else {
            Utils.myLogs("pc", "onBackPressed3");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.myLogs("pc", "onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Other items return false so the default menu handling still runs.
        return false;

    }

}
