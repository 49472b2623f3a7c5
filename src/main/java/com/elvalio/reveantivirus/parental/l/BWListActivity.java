/*
 * Hosts a ListFragment for one user's URL list and passes on the USER_ID and TYPE extras it was
 * started with as the fragment's arguments. TYPE 0, which is also the default when the extra is
 * missing, titles the toolbar Blacklist; any other value titles it Whitelist.
 */
package com.elvalio.reveantivirus.parental.l;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;

public class BWListActivity extends AppCompatActivity {

    FragmentManager fm;
    FragmentTransaction ft;

    public static final String TAG="bw_list";
    public Toolbar mToolbar;
    private Fragment mCurrentFragment;
    private long userID;
    int type;
    MenuItem deleteItem;
    DBHelper db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pc_list_activity);
        fm = getSupportFragmentManager();

        Intent intent = getIntent();
        userID = intent.getLongExtra("USER_ID", 0);
        type = intent.getIntExtra("TYPE", 0);
        // Runs after the extras are read because the title depends on type.
        initToolbar();

        mCurrentFragment = new ListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("USER_ID", userID);
        bundle.putInt("TYPE", type);
        mCurrentFragment.setArguments(bundle);

        ft = fm.beginTransaction();
        // Each onCreate replaces whatever is in the container with a new fragment.
        ft.replace(R.id.container, mCurrentFragment).commit();
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        if (type == 0) {
            setTitle(getString(R.string.Blacklist));
        } else {
            setTitle(getString(R.string.Whitelist));
        }

        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_arrow));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                return true;
        }

        // Returning false for other items lets the fragment's onOptionsItemSelected handle them,
        // such as its delete action.
        return false;
    }
}
