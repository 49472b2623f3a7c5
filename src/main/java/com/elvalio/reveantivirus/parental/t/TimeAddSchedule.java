/*
 * Lets a parent build a time schedule for one user and send it to the server. onCreate loads the
 * user named by the "USER_ID" extra. The time button opens a dialog that reveals the start and end
 * pickers, and the category button launches CategoryDialogMain with request code 1; its result
 * replaces defaultSetting. Save needs a network connection, a positive duration, at least one
 * checked day and a nonzero category mask; it then builds one TimeSettingsData per checked day and
 * sends them. On a success reply, callBack attaches the returned ids, starts a background refresh,
 * adds the entries to TimeMainActivity's adapter and closes.
 */
package com.elvalio.reveantivirus.parental.t;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.db.dto.time.TimeSettingsData;
import com.elvalio.reveantivirus.parental.l.CustomListDTOInterface;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.SendBackgroundPacketInterface;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.server.response.ParseGetAll;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ServerPrefs;

import constants.Messages;

import java.util.ArrayList;

import lib.DataLibrary;

import packet.DataPacket;

public class TimeAddSchedule extends AppCompatActivity implements View.OnClickListener, SendPacketInterface {
    ServerPrefs sharedPreference;
    Button chooseTime, selectWebCategory, save;
    public Dialog dialog;
    public Toolbar mToolbar;
    /**
     * Category mask chosen in CategoryDialogMain; while it is 0, save refuses with a snackbar.
     */
    Long defaultSetting = 0L;
    TimePicker tpStart, tpEnd;
    LinearLayout timePickLayout;

    DBHelper db;
    int dur;
    Handler handler = new Handler();
    UserDataDTO user;
    /**
     * 0 when the "USER_ID" extra is missing.
     */
    long userID;

    /**
     * The index of each box is sent as the entry's day value.
     */
    CheckBox days[];
    /**
     * Built on save and read again in callBack to attach the returned ids, so its order must match
     * the order the server returns ids in.
     */
    ArrayList<CustomListDTOInterface> list;
    /**
     * When true, save uses 00:00 to 23:59 instead of reading the pickers.
     */
    boolean fullDay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_time_add);
        db = DBHelper.getInstance(this);
        userID = getIntent().getLongExtra("USER_ID", 0);
        // The loaded user provides the user id and the last modification time for both server
        // requests.
        user = db.getUserDataForUserID(userID);
        initToolbar();
        initView();
    }


    private void initView() {
        tpStart = (TimePicker) findViewById(R.id.timePicker1);
        tpEnd = (TimePicker) findViewById(R.id.timePicker2);
        timePickLayout = findViewById(R.id.timePickLayout);
        // The pickers stay hidden until an option is chosen in floatTimedDialog.
        timePickLayout.setVisibility(View.GONE);
        chooseTime = findViewById(R.id.chooseTime);
        chooseTime.setOnClickListener(this);
        selectWebCategory = findViewById(R.id.selectWebCat);
        selectWebCategory.setOnClickListener(this);
        save = findViewById(R.id.saveSettings);
        save.setOnClickListener(this);

        sharedPreference = new ServerPrefs();

        tpStart.setIs24HourView(true);
        tpEnd = (TimePicker) findViewById(R.id.timePicker2);
        tpEnd.setIs24HourView(true);
        // Day index: 0 is Sunday, 1 to 6 are Monday to Saturday
        days = new CheckBox[7];
        days[1] = (CheckBox) findViewById(R.id.mon_cb);
        days[2] = (CheckBox) findViewById(R.id.tue_cb);
        days[3] = (CheckBox) findViewById(R.id.wed_cb);
        days[4] = (CheckBox) findViewById(R.id.thur_cb);
        days[5] = (CheckBox) findViewById(R.id.fri_cb);
        days[6] = (CheckBox) findViewById(R.id.sat_cb);
        days[0] = (CheckBox) findViewById(R.id.sun_cb);
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        switch (id) {
            case R.id.chooseTime:
                floatTimedDialog();
                break;
            case R.id.selectWebCat:
                Intent intent = new Intent(TimeAddSchedule.this, CategoryDialogMain.class);
                // The current mask is passed so earlier choices start checked; request value 1
                // makes every category row show a checkbox.
                intent.putExtra("DEFAULT_SETTING", defaultSetting);
                intent.putExtra("REQUEST ACTIVITY", 1);
                // Request code 1 matches the case handled in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.saveSettings:
                // The connection is checked before any validation, so an offline user sees only
                // the connection message.
                if (!Utils.isNetworkConnected(this)) {
                    Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    return;
                }
                // These defaults span the whole day and are used only when fullDay is true.
                int startH = 0, startM = 0, endH = 23, endM = 59;
                if (!fullDay) {
                    startH = tpStart.getCurrentHour();
                    startM = tpStart.getCurrentMinute();
                    endH = tpEnd.getCurrentHour();
                    endM = tpEnd.getCurrentMinute();
                }
                // Minutes from start to end: 08:30 to 10:00 gives 600 - 510 = 90. An end equal to
                // or before the start gives 0 or less and is rejected, so a range cannot cross
                // midnight.
                int dur = (endH * 60 + endM) - (startH * 60 + startM);
                if (dur <= 0) {
                    Utils.showInfoSnackBar(this, v, getString(R.string.end_time_smaller_than_start_time));
                    return;
                }

                list = new ArrayList<>();
                // Every entry shares the same start, duration and mask; only the day differs.
                for (int i = 0; i < days.length; i++) {
                    if (days[i].isChecked()) {

                        TimeSettingsData dataObj = new TimeSettingsData();
                        // The byte casts hold because day is 0 to 6, hour is 0 to 23 and minute is
                        // 0 to 59.
                        dataObj.setDay((byte) i);
                        dataObj.setHour((byte) startH);
                        dataObj.setMinute((byte) startM);
                        dataObj.setDuration(dur);
                        dataObj.setFilterSetting(defaultSetting);
                        dataObj.set_show_checkbox(true);
                        list.add(dataObj);
                    }
                }
                if (list.size() == 0) {
                    Utils.showInfoSnackBar(this, v, getString(R.string.select_a_day_to_continue));
                    return;
                }

                // Checked after the day check, so a missing day is reported before a missing
                // category.
                if (defaultSetting == 0) {
                    Utils.showInfoSnackBar(this, v, getString(R.string.select_web_category_to_continue));
                    return;
                }

                // The device MAC and session id come from the stored login session.
                DataPacket request = ServerCon.prepareTimeAddRequest(db.getLoginSessionDetails().getDeviceMac(), db.getLoginSessionDetails().getSessionID(), user.getUserID(), list);
                // The server reply arrives in callBack on this activity.
                ServerCon.sendRequest(this, v, request, this);

                break;
        }
    }


    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle(getString(R.string.Add_Schedule));
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_arrow));
    }

    @Override
    public void callBack(View view, DataPacket outData, final DataPacket inData, BlockDialogActivity dialog) {
        int MESSAGE_TYPE = inData.getMessageType();
        // 4115: add-time response
        if (MESSAGE_TYPE == Messages.TIME_SETTING_RESPONSE) {
            // If the reply has no ADD_SUCCESS array, nothing happens and the screen stays open.
            byte[] ts_id_array = inData.getByteArray(Messages.ADD_SUCCESS);
            if (ts_id_array != null) {
                // One four-byte schedule id per added entry, in list order
                int bPos = 0;
                for (TimeSettingsData data : (ArrayList<TimeSettingsData>) (ArrayList) list) {
                    // The offset grows by 4 per entry, so two entries read offsets 0 and 4 and
                    // need 8 bytes.
                    data.setTs_id(DataLibrary.fourByteToLong(ts_id_array, bPos));
                    bPos += 4;
                }

                // Sends the user's last modification time so the get-all reply can be parsed into
                // the local database by ParseGetAll.
                DataPacket request1 = ServerCon.prepareGetAllRequest(db.getLoginSessionDetails().getDeviceMac(),
                        db.getLoginSessionDetails().getSessionID(), user.getUserID(), user.getLastModificationTime());
                ServerCon.sendBackgroundRequest(this, (int) Thread.currentThread().getId(), request1, new SendBackgroundPacketInterface() {
                    @Override
                    public void callBack(final Context cntx, int tid, DataPacket outData, DataPacket inData) {
                        int messageType = inData.getMessageType();

                        switch (messageType) {
                            // get-all response
                            case Messages.GET_ALL_RESPONSE:
                                Utils.myLogs("time_setting", "GET_ALL_RESPONSE");
                                // The update time is saved before parsing, on each get-all
                                // response.
                                sharedPreference.saveLastGeneralUpdate(TimeAddSchedule.this, System.currentTimeMillis());
                                ParseGetAll.parse(user, db, outData, inData);
                                break;
                            // error
                            case Messages._ERROR:
                                Utils.myLogs("time_setting", "ERROR");


                                break;
                        }

                    }
                });
                // The handler was created with the activity, so this runs on the main thread; it
                // does not wait for the background refresh.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((TimeMainAdapter) TimeMainActivity.mAdapter).addAll(list);
                        Toast.makeText(TimeAddSchedule.this, getString(R.string.Schedule_added_successfully), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Keeps the current mask if the extra is missing; a cancelled result leaves it
                    // unchanged.
                    defaultSetting = data.getLongExtra("DEFAULT_SETTING", defaultSetting);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, including those other than home.
        return true;
    }

    public void floatTimedDialog() {
        dialog = new Dialog(this);
        // The no-title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialogbox);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;


        // Tapping outside closes the dialog and leaves the pickers as they were.
        dialog.setCanceledOnTouchOutside(true);
        // The full-day option fixes the pickers at 00:00 and 23:59 and disables them. Save then
        // reads these values and computes a duration of 23 * 60 + 59 = 1439 minutes.
        dialog.findViewById(R.id.fullDaySelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                timePickLayout.setVisibility(View.VISIBLE);
                tpStart.setCurrentHour(0);
                tpStart.setCurrentMinute(0);
                tpEnd.setCurrentHour(23);
                tpEnd.setCurrentMinute(59);
                timePickLayout.setEnabled(false);
                tpStart.setEnabled(false);
                tpEnd.setEnabled(false);
                fullDay = false;
            }
        });
        // The custom option re-enables the pickers, keeping whatever times they already show.
        dialog.findViewById(R.id.showPicker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                timePickLayout.setVisibility(View.VISIBLE);
                timePickLayout.setEnabled(true);
                tpStart.setEnabled(true);
                tpEnd.setEnabled(true);
                fullDay = false;
            }
        });
        View cross = dialog.findViewById(R.id.cross);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        // The cross is hidden before the dialog is shown.
        cross.setVisibility(View.GONE);
        dialog.show();
    }

}
