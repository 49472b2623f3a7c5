/*
 * Hosts the reports screen: it applies the saved language, sets up a toolbar with a back arrow,
 * and places ReportsFragment in the container as the first back stack entry. The back key and the
 * toolbar home button share one path, which closes the activity rather than leaving the container
 * empty.
 */
package com.elvalio.reveantivirus.reports;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.utils.Utils;

public class ReportsActivity extends AppCompatActivity {
    public Toolbar toolbar;
    FragmentManager fm;
    FragmentTransaction ft;
    DBHelper db;
    private Fragment mCurrentFragment;
    public Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_applist_activity);
        // The language is read from the LANGUAGE_PREF preferences and applied before the toolbar
        // and fragment are created.
        SharedPreferences sharedPreferences = Utils.createPreference(this, "LANGUAGE_PREF");
        String lang = Utils.getPrefStrVal(sharedPreferences, "SELECTED_LANGUAGE");
        Utils.setLanguage(this, lang);
        initToolbar();
        db = new DBHelper(this);
        fm = getSupportFragmentManager();
        mCurrentFragment = new ReportsFragment();
        ft = fm.beginTransaction();
        // Adding this first transaction to the back stack gives a count of 1, which onBackPressed
        // treats as the signal to finish.
        ft.addToBackStack(null);
        ft.replace(R.id.container, mCurrentFragment).commit();
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setLogo(R.drawable.toolbar_icon);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_arrow));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Popping the only entry would undo the replace and leave an empty container, so the
            // activity finishes instead; deeper stacks pop one entry at a time.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.myLogs("pc", "onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routes the toolbar up arrow through the same back logic; other items return
                // false so default handling runs.
                onBackPressed();
                return true;
        }
        return false;
    }
}
