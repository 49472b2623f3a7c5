/*
 * Hosts the three mobile report tabs (phone, SD card and on-install) in a ViewPager joined to a
 * TabLayout, under a toolbar with an up arrow. onCreate fills the tab titles and builds the three
 * fragments in the same order, then hands both to the pager adapter before linking the tabs to the
 * pager. When the launching intent carries a "result" extra, the saved language preference is
 * applied first and the pager opens on the on-install tab.
 */
package com.elvalio.reveantivirus.reports.mobile.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.reports.mobile.ViewPagerAdapter;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.ArrayList;

public class MobileReportActivity extends AppCompatActivity {
	Toolbar toolbar;
	ViewPager pager;
	ViewPagerAdapter adapter;
	/**
	 * NumOfTabs is taken from this array's length, 3, when the field is initialised; the slots are
	 * filled later in onCreate.
	 */
	CharSequence Titles[] = new CharSequence[3];
	int NumOfTabs = Titles.length;
	TabLayout tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_mobile_activity);
		
		// Runs before any getString call below and before the fragments are created.
		if(getIntent() != null && getIntent().hasExtra("result")) {
			SharedPreferences prefs = Utils.createPreference(MobileReportActivity.this, "LANGUAGE_PREF");
			String language = Utils.getPrefStrVal(prefs, "SELECTED_LANGUAGE");
			Utils.setLanguage(MobileReportActivity.this, language);
		}

		Titles[0] = getString(R.string.Phone);
		Titles[1] = getString(R.string.SD_Card);
		Titles[2] = getString(R.string.On_Install);
		
		initToolbar();
		
		ArrayList<Fragment> fragments = new ArrayList<>();
		
		// The position in this list must line up with Titles: 0 is phone, 1 is SD card, 2 is
		// on-install.
		fragments.add(new AllScanReport());
		fragments.add(new SDScanReport());
		fragments.add(new OnInstallReport());
		
		adapter = new ViewPagerAdapter(getSupportFragmentManager(), Titles, NumOfTabs, fragments);
		
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		
		tabs = (TabLayout) findViewById(R.id.tabs);
		tabs.setupWithViewPager(pager);
		
		if(getIntent() != null && getIntent().hasExtra("result")) {
			// Index 2 is the OnInstallReport tab, added third above.
			pager.setCurrentItem(2);
		}
	}
	
	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		
		toolbar.setTitle(getString(R.string.Mobile_Reports));
		toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_arrow));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the toolbar's up arrow is handled, and it acts like the back button. Any other item
		// returns false.
		switch(item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return false;
	}
}
