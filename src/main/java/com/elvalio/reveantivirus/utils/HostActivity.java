package com.elvalio.reveantivirus.utils;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.elvalio.reveantivirus.R;

/**
 * A screen of a toolbar with a back arrow and one fragment in R.id.container, in the saved
 * language.
 */
public class HostActivity extends AppCompatActivity {

    protected void host(int layout, int title, Fragment fragment) {
        Utils.setLanguage(this, Utils.getPrefStrVal(Utils.createPreference(this, "LANGUAGE_PREF"), "SELECTED_LANGUAGE"));
        setContentView(layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(title);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_arrow));
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
