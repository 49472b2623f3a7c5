/*
 * Hosts the scanner's home screen: four entry tiles launch full-phone, SD card, running-app and
 * custom scans, and an options menu sets the automatic update schedule or starts an update at
 * once. onCreate sets up the shared state (activity reference, database, preferences) and may
 * raise a storage-permission dialog that reports back through onNotify. onViewCreated binds the
 * tiles and the scanner engine instance, and onClick relies on both when it checks connectivity
 * and storage access before starting a scan activity. onResume refreshes the last-scan labels from
 * the database on every return, and radioDialog saves the chosen interval and hands it to
 * scheduleAlarm.
 */
package com.elvalio.reveantivirus.scanner.ui;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bitdefender.scanner.Scanner;
import com.facebook.accountkit.internal.AccountKitController;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.custom_permission.UsageAccessSettingPermission;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.scanner.allScan.PhoneScanActivity;
import com.elvalio.reveantivirus.scanner.customScan.AppListActivity;
import com.elvalio.reveantivirus.scanner.runningappScan.RunningAppActivity;
import com.elvalio.reveantivirus.scanner.sdScan.SDScanActivity;
import com.elvalio.reveantivirus.scanner.update.UpdateActivity;
import com.elvalio.reveantivirus.scanner.update.schedule.UpdateReceiver;
import com.elvalio.reveantivirus.scanner.utils.ScannerPrefs;
import com.elvalio.reveantivirus.utils.NotifyCallback;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.permissionmodel.PermissionModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the four scan tiles and as the callback for the permission
 * dialog built in onCreate.
 */
public class ScannerFragment extends Fragment implements View.OnClickListener, NotifyCallback {
    public static final String TAG = "Scan_ScannerFragment";
    private Scanner mScannerInstance;
    /**
     * The lastUsed layouts are shown only once the database records a scan of that kind; onResume
     * toggles them.
     */
    LinearLayout sdSelect, appsSelect, lastUsedSdScan, lastUsedPhoneScan, lastUsedAppScan, lastUsedCustomScan,customSelect;
    Button scanPhone;
    TextView lastPScanTime, lastSDScanTime, lastRunningScanTime, lastCustomScanTime;
    ScannerActivity scannerActivity;
    DBHelper scanDB;
    ArrayList<File> apkFileList;
    /**
     * Set only when onCreate shows the storage-permission dialog; onNotify dismisses it.
     */
    Dialog d;
    SharedPreferences languagePreferences;
    ScannerPrefs scannerPrefs;
    /**
     * Interval in hours picked in the update dialog; 12, 24 or 48 come from the radio buttons, or
     * the stored value if none is touched.
     */
    int selectedTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The fragment casts its host to ScannerActivity here, so it can only be attached to that
        // activity.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        scannerActivity = (ScannerActivity) getActivity();
        languagePreferences = Utils.createPreference(scannerActivity, "LANGUAGE_PREF");
        scanDB = DBHelper.getInstance(scannerActivity);
        scannerPrefs=new ScannerPrefs();
        apkFileList = new ArrayList<>();
        // Runtime permissions exist from Marshmallow on; below that the storage permission is
        // granted at install and no dialog is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionModel.isPermissionEnbled(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Asks for read access with request code 16; when the result is 1, an explanatory
                // dialog is shown whose Allow and Deny buttons come back to onNotify.
                int isEnabled = PermissionModel.enablePermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, 16);
                if (isEnabled == 1) {
                    String msg = getString(R.string.Storage_Permission_required);
                    String msg2 = getString(R.string.READ_STORAGE_sTRING);
                    String textYes = getString(R.string.Allow);
                    String textNo = getString(R.string.Deny);

                    d = Utils.notifyDialog(scannerActivity,
                            msg,
                            msg2,
                            "",
                            textYes,
                            textNo,
                            true,
                            false, this);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Lookups happen here rather than in onCreate because the views only exist after
        // onCreateView has inflated the layout.
        sdSelect = view.findViewById(R.id.sdSelect);
        appsSelect = view.findViewById(R.id.appsSelect);
        customSelect= view.findViewById(R.id.customSelect);
        scanPhone = view.findViewById(R.id.scanPhone);
        lastPScanTime = view.findViewById(R.id.lastScanTime);
        lastSDScanTime = view.findViewById(R.id.lastSDScanTime);
        // The engine instance is fetched once and kept, so a recreated view reuses the same
        // Scanner object.
        if (mScannerInstance == null)
            mScannerInstance = Scanner.getInstance();
        lastRunningScanTime = view.findViewById(R.id.lastRunningScanTime);
        lastCustomScanTime = view.findViewById(R.id.lastCustomScanTime);

        scanPhone.setOnClickListener(this);
        sdSelect.setOnClickListener(this);
        appsSelect.setOnClickListener(this);
        customSelect.setOnClickListener(this);
        lastUsedSdScan = view.findViewById(R.id.last_used_sd_scan);
        lastUsedAppScan = view.findViewById(R.id.last_used_app_scan);
        lastUsedCustomScan = view.findViewById(R.id.last_used_custom_scan);
        lastUsedPhoneScan = view.findViewById(R.id.last_used_phone_scan);
    }

    /**
     * Reports true only when an active network exists and is both connected and available; every
     * scan tile calls this first.
     */
    public  boolean isOnline() {
        // Uses the application context held by AccountKitController rather than the fragment's, so
        // the check does not depend on the fragment being attached.
        ConnectivityManager connMgr = (ConnectivityManager) AccountKitController.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Plain alert shown by each scan tile when isOnline returns false.
     */
    public void showdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Error");
        builder.setMessage("No Internet Connection!!");
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View view) {
        // Each branch starts with the network check; the storage-based scans then need all-files
        // access, while the running-app scan needs usage-stats access instead.
        switch (view.getId()) {
            case R.id.scanPhone:
                if (isOnline()) {
                    // Without storage access the system settings page for all-files access is
                    // opened with request code 102, which exists only from Android R on; the
                    // package URI points that page at this app.
                    if (!mScannerInstance.hasStoragePermission()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Uri uri = Uri.parse("package:com.elvalio.reveantivirus");
                            startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri), 102);
                        }
                    } else {
                        startActivity(new Intent(scannerActivity, PhoneScanActivity.class));
                    }
                } else {
                    showdialog();
                }
                break;
            case R.id.sdSelect:
                if (isOnline()) {
                    // "mounted" is the value of Environment.MEDIA_MOUNTED, meaning shared storage
                    // is present and writable; other states show a snackbar instead of scanning.
                    if (Environment.getExternalStorageState().equals("mounted")) {
                        if (!mScannerInstance.hasStoragePermission()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                Uri uri = Uri.parse("package:com.elvalio.reveantivirus");
                                startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri), 102);
                            }
                        } else {
                            startActivity(new Intent(scannerActivity, SDScanActivity.class));
                        }
                    } else {
                        Utils.showInfoSnackBar(scannerActivity, view, getString(R.string.SD_Card_not_present));
                    }
                } else {
                    showdialog();
                }
                break;
            case R.id.appsSelect:
                if (isOnline()) {
                    // Usage-stats access is only checked from Lollipop on; below that the
                    // running-app scan opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Without usage access the user is sent to a screen explaining that
                        // setting instead of the scan.
                        if (Utils.checkUsageStatsEnabled(scannerActivity)) {
                            startActivity(new Intent(scannerActivity, RunningAppActivity.class));
                        } else {
                            startActivity(new Intent(scannerActivity, UsageAccessSettingPermission.class));
                        }
                    } else {
                        startActivity(new Intent(scannerActivity, RunningAppActivity.class));
                    }
                } else
                    showdialog();

                break;
            case R.id.customSelect:
                if (isOnline()) {
                    if (!mScannerInstance.hasStoragePermission()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Uri uri = Uri.parse("package:com.elvalio.reveantivirus");
                            startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri), 102);
                        }
                    } else {
                        startActivity(new Intent(scannerActivity, AppListActivity.class));
                    }
                } else
                    showdialog();
                break;
        }
    }

    /**
     * Walks dir recursively and appends every file whose lowercased name ends in ".apk" to
     * apkFileList; for example a tree with Download/a.APK and Download/old/b.apk adds both. The
     * list is never cleared here, so repeated calls accumulate entries.
     */
    public void populateApkList(File dir) {
        Utils.myLogs(TAG, "populateApkList");
        if (dir == null) {
            Utils.myLogs("scan ", "File dir is null");
            return;
        }
        // listFiles returns null when dir is not a readable directory, which ends the walk for
        // that branch silently.
        File[] apkPathList = dir.listFiles();
        if (apkPathList != null) {
            Utils.myLogs(TAG, "File[] children size = " + apkPathList.length);
            for (File children : apkPathList) {
                if (children.isDirectory()) {
                    // Recursion goes through scanDirectory so an exception inside one subfolder is
                    // logged and the siblings are still visited.
                    scanDirectory(children.getAbsoluteFile());
                } else if (children.isFile() && children.getName().toLowerCase().endsWith(".apk")) {
                    Utils.myLogs(TAG, "Child file is " + children);
                    apkFileList.add(children);

                }
            }
        }
    }

    @Override
    public void onNotify(int alertAction) {
        {
            // Action codes come from the dialog built in onCreate: 0 is the Allow button, 1 is
            // Deny.
            switch (alertAction) {
                case 0:
                    // Allow closes the host activity before opening the phone's settings, so the
                    // user returns to a fresh screen after granting the permission.
                    d.dismiss();
                    scannerActivity.finish();
                    PermissionModel.openPhoneSettings(scannerActivity);
                    break;
                case 1:
                    //Cancel
                    d.dismiss();
                    break;
            }
        }
    }

    /**
     * Wraps populateApkList so failures in one subtree are logged with their stack trace rather
     * than ending the whole walk.
     */
    private void scanDirectory(File dir) {
        Utils.myLogs(TAG, "scanDirectory = " + dir);
        try {
            populateApkList(dir);
        } catch (Exception e) {
            Utils.myLogs("scan ", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onResume() {
        // Refreshing here rather than once in onViewCreated keeps the labels current after
        // returning from a scan activity that stored a new result.
        super.onResume();
        if (!scanDB.isPScanPerformed())
            lastPScanTime.setText(R.string.last_scan_not_yet);
        else {

            // English keeps label and elapsed time on one line with " : "; other languages break
            // onto a new line after the colon.
            if (Utils.getPrefStrVal(languagePreferences, "SELECTED_LANGUAGE").equalsIgnoreCase("en"))
                lastPScanTime.setText(getString(R.string.Last_Scan) + " : " + Utils.getLastScanTime(scannerActivity, scanDB.getLastPScanInfo().getDate(), Utils.getFormattedDate(System.currentTimeMillis())));
            else
                lastPScanTime.setText(getString(R.string.Last_Scan) + " :\n" + Utils.getLastScanTime(scannerActivity, scanDB.getLastPScanInfo().getDate(), Utils.getFormattedDate(System.currentTimeMillis())));

        }

        // SD, running-app and custom scans follow the same pattern: hide the last-used badge and
        // show the not-yet text until the database records one.
        if (!scanDB.isSDScanPerformed()) {
            lastUsedSdScan.setVisibility(View.GONE);
            lastSDScanTime.setText(R.string.last_scan_not_yet);
        } else {
            lastUsedSdScan.setVisibility(View.VISIBLE);
            lastSDScanTime.setText("" + Utils.getLastScanTime(scannerActivity, scanDB.getLastSDTime(), Utils.getFormattedDate(System.currentTimeMillis())));
        }

        if (!scanDB.isRunningScanPerformed()) {
            lastUsedAppScan.setVisibility(View.GONE);
            lastRunningScanTime.setText(R.string.last_scan_not_yet);
        } else {
            lastUsedAppScan.setVisibility(View.VISIBLE);
            lastRunningScanTime.setText("" + Utils.getLastScanTime(scannerActivity, scanDB.getLastRunningScanTime(), Utils.getFormattedDate(System.currentTimeMillis())));

        }

        if(!scanDB.isCustomScanPerformed()){
            lastUsedCustomScan.setVisibility(View.GONE);
            lastCustomScanTime.setText(R.string.last_scan_not_yet);
        }else {
            lastUsedCustomScan.setVisibility(View.VISIBLE);;
            lastCustomScanTime.setText(""  + Utils.getLastScanTime(scannerActivity, scanDB.getLastCustomScanTime(), Utils.getFormattedDate(System.currentTimeMillis())));
        }

    }
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Menu items handled in onOptionsItemSelected come from this layout; setHasOptionsMenu in
        // onCreate is what makes this callback run.
        inflater.inflate(R.menu.menu_scan_update, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Home delegates to the activity's back handling so the up arrow behaves like the back
            // button.
            case android.R.id.home:
                scannerActivity.onBackPressed();
                return true;
            case R.id.update:
                radioDialog();
                return true;
            case R.id.updateNow:
                // START_UPDATE tells UpdateActivity to begin at once; this activity then finishes,
                // so back from the update does not return here.
                Intent intent=new Intent(scannerActivity, UpdateActivity.class);
                intent.putExtra("START_UPDATE", true);
                startActivity(intent);
                scannerActivity.finish();
                return true;
            default:
                return false;
        }
    }

    private void radioDialog() {
        // Not cancelable, so the dialog closes only through its Set or Cancel buttons.
        final Dialog dialog = new Dialog(scannerActivity);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.scan_update_dialog);
        // Before Lollipop the dialog title has a system divider, found by name, which is painted
        // transparent to match the layout.
        if (Utils.androidVersion() < Build.VERSION_CODES.LOLLIPOP) {
            int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerId);
            divider.setBackgroundColor(scannerActivity.getResources().getColor(R.color.colorTransparent));
        }
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        final RadioButton twelve = dialog.findViewById(R.id.twelve);
        final RadioButton oneDay = dialog.findViewById(R.id.oneDay);
        final RadioButton twoDays = dialog.findViewById(R.id.twoDays);
        int time=scannerPrefs.getUpdateInterval(scannerActivity);
        // The listener is set below, so the preselection must also be the choice Set saves.
        selectedTime=time;
        // A stored value other than 12, 24 or 48 leaves no button checked, and Set then saves that
        // stored value unchanged.
        switch (time){
            case 12:
                twelve.setChecked(true);
                break;
            case 24:
                oneDay.setChecked(true);
                break;
            case 48:
                twoDays.setChecked(true);
                break;
                default:break;
        }
        // The final else branch falls back to 12 hours for any other checked id, such as -1 when
        // the check is cleared.
        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
            if (i == R.id.twelve) {
                selectedTime = 12;
            } else if (i == R.id.oneDay) {
                selectedTime = 24;
            } else if (i == R.id.twoDays) {
                selectedTime = 48;
            } else
                selectedTime = 12;
        });
        dialog.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set saves the interval before scheduling, so the preference and the alarm stay
                // in step; Cancel changes neither.
                dialog.dismiss();
                scannerPrefs.saveUpdateInterval(scannerActivity, selectedTime);
                scheduleAlarm(selectedTime);
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }
    /**
     * Converts hours to milliseconds in int arithmetic: 12 gives 43,200,000, 24 gives 86,400,000
     * and 48 gives 172,800,000, all within int range.
     */
    public void scheduleAlarm(int alarmInterval){
        Utils.myLogs(TAG,"Update Alarm scheduled for interval:"+alarmInterval);
        AlarmManager manager=(AlarmManager) scannerActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent=new Intent(scannerActivity, UpdateReceiver.class);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for
        // UpdateReceiver, so a new interval replaces the old schedule instead of adding a second
        // one.
        PendingIntent pendingIntent=PendingIntent.getBroadcast(scannerActivity,0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        // A trigger time of 0 on the elapsed-realtime clock is already past, so the first update
        // broadcast fires soon after scheduling; the wakeup type wakes the device, and inexact
        // repeating lets the system batch later runs.
        manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                0, alarmInterval* 60* 60* 1000 /* in milliseconds */, pendingIntent);
    }
}
