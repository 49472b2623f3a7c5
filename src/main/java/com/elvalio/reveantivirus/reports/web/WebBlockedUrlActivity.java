/*
 * Shows the recorded access times for one blocked URL of one user. It reads the user ID, URL and
 * category from the launching intent and quits with a toast if the ID does not parse as a long.
 * Otherwise it shows the URL and category and fills a list from the report database's time list
 * for that user and URL.
 */
package com.elvalio.reveantivirus.reports.web;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.reports.db.ReportDataHelper;
import com.elvalio.reveantivirus.reports.web.dto.WebBlockedUrlAdapter;

public class WebBlockedUrlActivity extends AppCompatActivity {
	TextView urlView, categoryView;
	String urlName,cat;
	long userID;
	public static Toolbar toolbar;
	
	ListView blockedListView;
	WebBlockedUrlAdapter urlAdapter;
	Handler handler = new Handler();
	ReportDataHelper db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_web_category_layout);
		blockedListView = (ListView) this.findViewById(R.id.listView1);

		initToolbar();
		String receivedUserID = this.getIntent().getStringExtra("USER_ID");
		urlName  =this.getIntent().getStringExtra("URL");
		cat = this.getIntent().getStringExtra("CATEGORY");
		
		try {
			// A null or non-numeric USER_ID lands in the catch. The return stops onCreate before
			// any view text or database query is set up.
			userID = Long.parseLong(receivedUserID);
		} catch (Exception e) {
			Toast.makeText(WebBlockedUrlActivity.this, "Please Try Again Later!!",
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		categoryView = (TextView)this.findViewById(R.id.category);
		urlView = (TextView)this.findViewById(R.id.url);
		// Concatenating with an empty string turns a missing URL extra into the text "null"
		// instead of throwing.
		urlView.setText(""+urlName);
		categoryView.setText("Category : "+cat);
		db = ReportDataHelper.getInstance(this);
		urlAdapter = new WebBlockedUrlAdapter(this, getLayoutInflater(),db.getBlockedUrlTimeList(userID,urlName));
		blockedListView.setAdapter(urlAdapter);
	}
	
	private void initToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Url Access Details");
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_arrow));
       
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                // The toolbar's up arrow acts like the back key, and every other item is still
                // reported as handled by returning true.
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }
	
	

}
