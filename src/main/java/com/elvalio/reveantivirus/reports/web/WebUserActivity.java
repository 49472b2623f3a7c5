/*
 * Hosts the web report for one user. It applies the saved language, parses the user ID from the
 * intent and titles the toolbar with that user's name. It then places a WebUserFragment in the
 * container, passing it the ID and the isGCM flag as arguments. The fragment shows or hides the
 * header block held here. Back handling treats the single back-stack entry added in onCreate as
 * the start of the activity.
 */
package com.elvalio.reveantivirus.reports.web;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.reports.db.ReportDataHelper;
import com.elvalio.reveantivirus.utils.Utils;

public class WebUserActivity extends AppCompatActivity {
	FragmentManager fm;
	FragmentTransaction ft;
	private WebUserFragment mCurrentFragment;
	DBHelper mainDB;
	LinearLayout headerBlock;
	TextView description;
	long userID;
	ReportDataHelper db;
	public Toolbar toolbar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.report_pc_user_activity);
		
		Utils.setLanguage(this,
				Utils.getPrefStrVal(Utils.createPreference(this, "LANGUAGE_PREF"), "SELECTED_LANGUAGE"));
		
		headerBlock= (LinearLayout)findViewById(R.id.headerBlock);
		description = (TextView)findViewById(R.id.description);
		description.setText(this.getString(R.string.report_web_user_desc));		
		
		mainDB = new DBHelper(this);

		String receivedUserID = this.getIntent().getStringExtra("USER_ID");
		
		// isGCM defaults to true when the extra is absent, so the fragment then asks the server
		// using the last stored blocked-URL time.
		boolean isGcm = this.getIntent().getBooleanExtra("isGCM", true);
		try {
			userID = Long.parseLong(receivedUserID);
		} catch (Exception e) {
			Toast.makeText(WebUserActivity.this,
					this.getString(R.string.please_try_again),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The toolbar falls back to "Unknown" when no stored user data matches the ID.
		String name = "Unknown";
		UserDataDTO userData = mainDB.getUserDataForUserID(userID);
		if (userData != null)
			name = Utils.sentenceCase(userData.getUserName());
		initToolbar(name);
		
		fm = getSupportFragmentManager();
		Bundle bundle = new Bundle();

		bundle.putBoolean("isGCM", isGcm);
		// The ID is passed on as a string because the fragment parses it again from its arguments.
		bundle.putString("USER_ID", "" + userID);
		
		mCurrentFragment = new WebUserFragment();
		mCurrentFragment.setArguments(bundle);

		ft = fm.beginTransaction();
		// Adding to the back stack leaves exactly one entry after onCreate, and onBackPressed
		// relies on that count.
		ft.addToBackStack(null);
		ft.replace(R.id.container, mCurrentFragment).commit();

		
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
    public void onBackPressed() {

		// With one entry, popping would leave the container empty, so the activity finishes
		// instead. With more entries it pops one, and with none it does nothing.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
				finish();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		}

	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                // Other items return false so the framework can offer them to other handlers, such
                // as the fragment.
                return false;
        }
        return true;
    }
	
	
	
}
