/*
 * Shows one user's time schedules and lets the parent delete them on the server. onCreate decodes
 * the user's stored time-setting bytes into timeSettingHashMap, sorts them into timeSettingsList
 * and hands that same list object to a TimeMainAdapter kept in the static mAdapter, so removing
 * rows through the adapter also changes the list onClick indexes into. Deleting happens in two
 * taps on the menu action: the first shows checkboxes, and a later tap with rows ticked sends the
 * delete request. callBack then updates the user record, asks the server for all data again and,
 * on the main looper, drops the ticked rows and leaves delete mode.
 */
package com.elvalio.reveantivirus.parental.t;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.db.dto.time.TimeSettingsData;
import com.elvalio.reveantivirus.parental.c.HidingScrollListener;
import com.elvalio.reveantivirus.parental.l.CustomListDTOInterface;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.DismissDialogThread;
import com.elvalio.reveantivirus.server.SendBackgroundPacketInterface;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.server.response.ParseGetAll;
import com.elvalio.reveantivirus.utils.SimpleDividerItemDecoration;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ServerPrefs;

import constants.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

import lib.DataLibrary;

import packet.DataPacket;
import packet.TimeSettingDTO;

/**
 * Server replies arrive in callBack because this activity passes itself to ServerCon.sendRequest.
 */
public class TimeMainActivity extends AppCompatActivity implements View.OnClickListener, SendPacketInterface
{
	LayoutInflater inflater;
	DBHelper db;
	FloatingActionButton addRemoveBtn;
	boolean isDelete;
	ListView scheduleListView;
	TextView noRecord;
	static final public String TAG = "time_settings";
	public Toolbar mToolbar;
	private RecyclerView mRecyclerView;
	public static RecyclerView.Adapter mAdapter;
	UserDataDTO user;
	public static long userID;
	private ServerPrefs sharedPreference;
	Handler handler = new Handler();
	/**
	 * Keyed by schedule id, so a record whose id is already present replaces the older entry.
	 */
	private ConcurrentHashMap<Long, TimeSettingsData> timeSettingHashMap = new ConcurrentHashMap<>();
	ArrayList<CustomListDTOInterface> timeSettingsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pc_time_activity);
		initToolbar();
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		scheduleListView = findViewById(android.R.id.list);


		addRemoveBtn = findViewById(R.id.addRemoveBtn);
		addRemoveBtn.setOnClickListener(this);

		sharedPreference = new ServerPrefs();
		db = DBHelper.getInstance(this);
		Intent intent = getIntent();
		// With no USER_ID extra this is 0, and the user lookup below runs with that id.
		userID = intent.getLongExtra("USER_ID", 0);
		Utils.myLogs(TAG, "user ID is " + userID);


		user = db.getUserDataForUserID(userID);

		final boolean isAppend = false;
		final int appendStartIndex = 0;
		// A user with no time settings gives an end of 0, so appendTimeSetting's loop never runs
		// and never reads the null array.
		final int appendEndIndex = (user.getTimeSetting() == null) ? 0 : user.getTimeSetting().length;
		appendTimeSetting(isAppend, user.getTimeSetting(), appendStartIndex, appendEndIndex);

		timeSettingsList = getTimeList();
		//recycler view
		mRecyclerView = findViewById(R.id.recycler_view);
		mRecyclerView.setHasFixedSize(true);
		// use a linear layout manager
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
		mRecyclerView.setOnScrollListener(new HidingScrollListener() {
			@Override
			public void onHide() {
				hideViews();
			}

			@Override
			public void onShow() {
				showViews();
			}
		});
		mAdapter = new TimeMainAdapter(this, timeSettingsList);
		mRecyclerView.setAdapter(mAdapter);
	}

	private void initToolbar() {
		mToolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		setTitle(getString(R.string.Time_Configure));
		mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_arrow));
	}

	/**
	 * Reads fixed-size records from data between start and end. Each record is a 4-byte id
	 * followed by TimeSettingDTO.PACKET_LENGTH bytes, so the first id is read at start, its
	 * settings at start + 4, and the next id at start + 4 + PACKET_LENGTH. end should fall on a
	 * record boundary. When isAppend is false the map is emptied first, so the result holds only
	 * this array's records.
	 */
	public void appendTimeSetting(boolean isAppend, byte[] data, int start, int end)
	{
		int offset = start;
		if (!isAppend) {
			timeSettingHashMap.clear();
		}

		Utils.sop("Time Setting is 2= offset = " + offset);
		// each record: 4-byte id followed by 13 bytes of setting data
		while (offset < end)
		{
			TimeSettingsData data_ = new TimeSettingsData();
			Utils.myLogs(TAG, "id (" + offset + ") = " + DataLibrary.fourByteToLong(data, offset));
			data_.setTs_id(DataLibrary.fourByteToLong(data, offset));
			offset += 4;
			Utils.myLogs(TAG, "Data Offset =  " + offset);
			data_.setPacket(data, offset);
			offset += TimeSettingDTO.PACKET_LENGTH;
			timeSettingHashMap.put(data_.getTs_id(), data_);
		}

	}

	/**
	 * Builds a new sorted list on each call, using TimeSettingsData's natural order, because the
	 * map's enumeration order is not fixed. The second loop only changes the element type so the
	 * list can go to the adapter, which takes CustomListDTOInterface.
	 */
	public ArrayList<CustomListDTOInterface> getTimeList()
	{
		ArrayList<TimeSettingsData> temp = new ArrayList<>();
		Enumeration<TimeSettingsData> tsProfile = timeSettingHashMap.elements();
		while (tsProfile.hasMoreElements())
		{
			TimeSettingsData profile = tsProfile.nextElement();
			temp.add(profile);
		}
		Collections.sort(temp);

		ArrayList<CustomListDTOInterface> timeSettingsList = new ArrayList<>();
		for(CustomListDTOInterface a : temp) {
			timeSettingsList.add(a);
		}

		return timeSettingsList;
	}

	@Override
	protected void onResume() {
		super.onResume();
		((TimeMainAdapter)mAdapter).hideCheckBox();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v)
	{
		int row;

		switch (v.getId())
		{
			case R.id.addRemoveBtn:
				Intent i = new Intent(this, TimeAddSchedule.class);
				i.putExtra("USER_ID", user.getUserID());
				startActivity(i);
				break;

			case R.id.row_layout:
				// The row's content description must hold its index in timeSettingsList as a
				// decimal number, or parseInt throws.
				row = Integer.parseInt(v.getContentDescription() + "");
				TimeSettingsData timeSetting = (TimeSettingsData) timeSettingsList.get(row);
				i = new Intent(this, CategoryDialogMain.class);
				i.putExtra("DEFAULT_SETTING", timeSetting.getFilterSetting());
				i.putExtra("REQUEST ACTIVITY", 0);
				startActivity(i);
				break;

		}
	}

	@Override
	public void callBack(View view, DataPacket requestPacket, DataPacket responsePacket, BlockDialogActivity progressDialog)
	{
		int messageType = responsePacket.getMessageType();
		switch (messageType)
		{
			case Messages.TIME_SETTING_RESPONSE:
				// A DELETE_FAILED value in the response marks failure. Failure is checked before
				// success, so a response carrying both fields is handled as a failure.
				Integer errorCode = responsePacket.getInt(Messages.DELETE_FAILED);
				String successMessage = responsePacket.getString(Messages.DELETE_SUCCESS);
				Utils.myLogs(TAG, "delete Failed "+errorCode);
				if(errorCode != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// UI work is posted through handler, which was created with the
							// activity on the main thread, so it runs on the main looper whatever
							// thread delivers callBack.
							Toast.makeText(TimeMainActivity.this, getString(R.string.Delete_Failed), Toast.LENGTH_LONG).show();
						}
					});
				}else if(successMessage != null) {
					//delete successful
					user.removeTimeSettings(((TimeMainAdapter)mAdapter).getAllChecked());

					//request all data again
					DataPacket data = ServerCon.prepareGetAllRequest(db.getLoginSessionDetails().getDeviceMac(),
							db.getLoginSessionDetails().getSessionID(),
							user.getUserID(),
							user.getLastModificationTime());
					// Sends a get-all request with the user's last modification time to resync
					// after the delete. Its reply is handled on its own, and only a
					// GET_ALL_RESPONSE saves the update time and parses the data into the user and
					// database.
					ServerCon.sendBackgroundRequest(this, (int) Thread.currentThread().getId(),
							data, new SendBackgroundPacketInterface() {
								@Override
								public void callBack(Context context, int threadID, DataPacket requestPacket, DataPacket responsePacket)
								{
									int messageType = responsePacket.getMessageType();
									switch (messageType)
									{
										case Messages.GET_ALL_RESPONSE:
											Utils.myLogs(TAG, "GET_ALL_RESPONSE");
											sharedPreference.saveLastGeneralUpdate(TimeMainActivity.this, System.currentTimeMillis());
											ParseGetAll.parse(user, db, requestPacket, responsePacket);
											break;

										case Messages._ERROR:
											Utils.myLogs(TAG, "ERROR");
											break;
									}
								}
							});

					handler.post(new Runnable() {
						@Override
						public void run() {
							((TimeMainAdapter)mAdapter).removeAllChecked();
							mAdapter.notifyDataSetChanged();
							Toast.makeText(TimeMainActivity.this, getString(R.string.Schedule_deleted), Toast.LENGTH_LONG).show();
							hideCheckBoxes();
						}
					});
					break;
				}
				break;
		}
		// Runs for every message type, so the progress dialog closes on failure, on success and on
		// replies this switch does not handle.
		handler.post(new DismissDialogThread(progressDialog));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.parental_list_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;

			case R.id.action_delete:
				// Delete mode is turned on before anything is checked. On the first tap no box can
				// be ticked yet, so the user sees the select-a-schedule toast and taps again after
				// ticking rows.
				displayCheckBoxes();
				if (!Utils.isNetworkConnected(this)) {
					Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
				}else {
					ArrayList<CustomListDTOInterface> ids = ((TimeMainAdapter)mAdapter).getAllChecked();
					if(ids.size() == 0) {
						Toast.makeText(this, getString(R.string.select_schedule_to_delete), Toast.LENGTH_SHORT).show();
					}else {
						DataPacket data = ServerCon.prepareTimeSettingDeleteRequest(db.getLoginSessionDetails().getDeviceMac(),
								db.getLoginSessionDetails().getSessionID(),
								user.getUserID(),
								ids);
						// The reply comes back through callBack above.
						ServerCon.sendRequest(this, null, data, this);
					}
				}
				break;
		}

		return true;
	}
	public void displayCheckBoxes()
	{
		((TimeMainAdapter)mAdapter).showCheckBox();

		isDelete = true;
	}

	public void hideCheckBoxes()
	{
		((TimeMainAdapter)mAdapter).hideCheckBox();
		isDelete = false;
	}

	private void hideViews() {
		// Assumes the button's layout params are FrameLayout.LayoutParams, otherwise the cast
		// throws. Moving it down by its height plus its bottom margin puts it fully below the
		// screen edge.
		int fabBottomMargin = ((FrameLayout.LayoutParams) addRemoveBtn.getLayoutParams()).bottomMargin;
		addRemoveBtn.animate().translationY(addRemoveBtn.getHeight() + fabBottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
	}

	private void showViews() {
		// Translation 0 puts the button back in its laid-out position.
		addRemoveBtn.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
	}
}
