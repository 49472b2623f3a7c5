/*
 * Builds the home dashboard of the app's main activity. It shows protection and licence status, a
 * tile for each of the four features (scanner, privacy advisor, app lock, anti-theft), and an
 * options menu with a notification toggle and an unread-count bell. On view creation and on every
 * resume, the fragment first copies state from the database, the anti-theft store and the lock
 * store into HomePreferences, then reads it back to fill the tiles. Clicks pass through licence
 * checks based on feature indexes in AppFeaturesPrefs. Where a feature is not licensed, the click
 * opens the payment web view instead. Push registration and logout run asynchronously and report
 * back through onAppRegisterSuccess and callBack, which post UI changes through the shared
 * handler.
 */
package com.elvalio.reveantivirus.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.accountkit.internal.AccountKitController;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.antitheft.AntiTheftPreferences;
import com.elvalio.reveantivirus.applock.appselect.LockPreferences;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.gcm.setup.GCMLoadData;
import com.elvalio.reveantivirus.home.dto.HomePreferences;
import com.elvalio.reveantivirus.home.enabledfeatures.AppFeaturesPrefs;
import com.elvalio.reveantivirus.home.enabledfeatures.PaymentWebViewOne;
import com.elvalio.reveantivirus.license.LicenseUsersFragment;
import com.elvalio.reveantivirus.login.LoginActivity;
import com.elvalio.reveantivirus.notifications.NotificationDisplay;
import com.elvalio.reveantivirus.privacyadvisor.PrivacyAdvisorActivity;
import com.elvalio.reveantivirus.reports.db.ReportDataHelper;
import com.elvalio.reveantivirus.reports.mobile.ui.MobileReportActivity;
import com.elvalio.reveantivirus.scanner.allScan.dto.PhoneScanDTO;
import com.elvalio.reveantivirus.scanner.ui.ScannerActivity;
import com.elvalio.reveantivirus.scanner.update.UpdateActivity;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.server.invalid.AppRegisterInterface;
import com.elvalio.reveantivirus.server.invalid.LoginManager;
import com.elvalio.reveantivirus.utils.NotifyCallback;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ErrorMessage;
import com.elvalio.reveantivirus.utils.server.Errors;
import com.elvalio.reveantivirus.utils.server.ServerPrefs;

import java.text.DateFormatSymbols;
import java.util.Objects;

import constants.Messages;

import packet.DataPacket;

/**
 * Acts as its own click listener for the tiles and scan controls, as the SendPacketInterface that
 * receives the logout reply, and as the AppRegisterInterface that receives the push-registration
 * result.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, SendPacketInterface, AppRegisterInterface {
    public static final String TAG = "home_frag";
    /**
     * Request code passed to the Play Services error dialog in checkPlayServices when the problem
     * can be resolved by the user.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Argument key given to LicenseUsersFragment; the account menu item always sets it to false.
     */
    public static final String SHOW_ADD_PC = "show_add_pc";
    /**
     * Both menu items are null until onCreateOptionsMenu runs. onPrepareOptionsMenu and
     * setNotification dereference them without checks, while the registration callbacks test for
     * null first.
     */
    private MenuItem checkable = null, bell = null;
    /**
     * Only written by doIncrease from the stored notify count; the bell icon itself reads the
     * count from notifyPref directly.
     */
    private int count = 0;
    DBHelper db;
    ReportDataHelper report;
    AppFeaturesPrefs appFeatures;
    HomePreferences homePreferences;
    AntiTheftPreferences antiTheftPreferences;
    LockPreferences lockPreferences;
    ReportDataHelper reportsData;

    View view;
    Handler handler;
    ServerPrefs notifyPref;
    /**
     * Preference file "DIALOG_PREF" holds the one-time consent flags for the privacy and app-lock
     * alerts. It is cleared on successful logout, so the consent dialogs come back after the next
     * login.
     */
    SharedPreferences sharedPreferences;
    /**
     * Holds the most recently shown licence or consent dialog so the NotifyCallback inside it can
     * dismiss it; each new dialog overwrites this reference.
     */
    Dialog premiumDialog;
    /**
     * Host activity, cast from getActivity(); its drawer, drawer toggle, language preferences and
     * feature-press methods are used throughout, so the fragment only works inside AppActivity.
     */
    AppActivity appActivity;

    FloatingActionButton fab;
    ImageView protStatus;
    TextView protectedStatus, scanInfo, updatePremium, daysRemaining;

    TextView scanTitlePrimary, scanTitleSecondary, webStatusAnti, smsStatusAnti;
    TextView privacyTilePrimary, privacyTileScore, sensitiveAppNo, sensitiveAppDesc, applockTitle;
    RelativeLayout scannerTile, privacyTile, applockTile, antiTheftTile;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_layout, container, false);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        appActivity = (AppActivity) getActivity();
        setHasOptionsMenu(true);
        sharedPreferences = Utils.createPreference(appActivity, "DIALOG_PREF");
        notifyPref = new ServerPrefs();
        // A no-argument Handler binds to the looper of the thread running onCreateView, which is
        // the main thread. It must exist before enableNotifications, because it is passed to
        // loadGCM, and it is later used to post callback work back onto the UI thread.
        handler = new Handler();
        appFeatures = new AppFeaturesPrefs();

        // db must be set before the registration check just below and before setTilesPreferences
        // in onViewCreated, which both read from it.
        db = DBHelper.getInstance(appActivity);

        //enables notifications if they are not registered yet
        if (!db.getAppRegisterDetails().isStatus()) {
            enableNotifications();
        }

        // getSupportActionBar() may return null; requireNonNull then throws and the catch skips
        // enabling the up button, without stopping the view from being returned.
        try {
            Objects.requireNonNull(appActivity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        } catch (Exception ignored) {
        }
        // Re-syncs the drawer toggle icon with the drawer's current open or closed state after the
        // action bar change above.
        appActivity.drawerToggle.syncState();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fab = view.findViewById(R.id.scanNowButton);
        protStatus = view.findViewById(R.id.protStatus);
        protectedStatus = view.findViewById(R.id.protectedStatus);
        scanInfo = view.findViewById(R.id.scanInfo);
        updatePremium = view.findViewById(R.id.updatePremium);
        daysRemaining = view.findViewById(R.id.daysRemaining);

        // Shows the text produced by Utils.getDaysBetweenDates for the time between now and the
        // stored licence expiry; the same text is compared later to detect expiry.
        daysRemaining.setText(Utils.getDaysBetweenDates(appActivity, System.currentTimeMillis(),
                appFeatures.getFeatureExpireTime(appActivity)));

        // The premium button only acts when the user has no valid licence: with feature 0 enabled
        // and a non-zero day count it returns without doing anything.
        updatePremium.setOnClickListener(v -> {
            if (appFeatures.getFeatureEnableStatus(appActivity, 0)) {
                String expire = Utils.getDaysBetweenDates(appActivity, System.currentTimeMillis(),
                        appFeatures.getFeatureExpireTime(appActivity));
                // Expiry is detected by string comparison: the licence counts as expired only when
                // the formatted text equals "0 " followed by the days_remaining string, so any
                // change in getDaysBetweenDates' output format changes this test.
                if (!expire.equals("0 " + appActivity.getString(R.string.days_remaining))) {
                    return;
                }
            }
            Intent i = new Intent(appActivity, PaymentWebViewOne.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        });
        scanInfo.setOnClickListener(this);
        fab.setOnClickListener(this);

        // Order matters here: views must be bound before setTitlesData writes into them, and
        // setTilesPreferences must save the HomePreferences values before setTitlesData reads them
        // back.
        setTilesView(view);
        setTilesPreferences();      //saving the preferences data
        setTitlesData();            //setting all the tiles data

        // reportsData is only assigned here and is used in the logout-success path of callBack, so
        // a logout reply arriving before onViewCreated would find it null.
        reportsData = ReportDataHelper.getInstance(appActivity);
    }

    /**
     * Binds the tile widgets and routes clicks on all four tile layouts to onClick, where they are
     * told apart by view id.
     */
    private void setTilesView(View view) {
        //Scanner Title
        scanTitlePrimary = view.findViewById(R.id.scanTitlePrimary);
        scanTitleSecondary = view.findViewById(R.id.scanTitleSecondary);

        //Privacy Title
        privacyTilePrimary = view.findViewById(R.id.privacyTilePrimary);
        privacyTileScore = view.findViewById(R.id.privacyTileScore);
        sensitiveAppNo = view.findViewById(R.id.sensitiveAppNo);
        sensitiveAppDesc = view.findViewById(R.id.sensitiveAppDesc);

        //AntiTheft Title
        webStatusAnti = view.findViewById(R.id.webStatusAnti);
        smsStatusAnti = view.findViewById(R.id.smsStatusAnti);

        //AppLock Title
        applockTitle = view.findViewById(R.id.applockTitle);

        //Layouts
        scannerTile = view.findViewById(R.id.scannerTile);
        privacyTile = view.findViewById(R.id.privacyTile);
        applockTile = view.findViewById(R.id.applockTile);
        antiTheftTile = view.findViewById(R.id.atTitle);

        //Setting On Click Listener
        scannerTile.setOnClickListener(this);
        privacyTile.setOnClickListener(this);
        applockTile.setOnClickListener(this);
        antiTheftTile.setOnClickListener(this);
    }

    /**
     * Refreshes the HomePreferences snapshot that setTitlesData reads: last scan date and total
     * from the database, SMS and web anti-theft status, and whether an app-lock secret exists.
     */
    private void setTilesPreferences() {
        homePreferences = new HomePreferences();
        PhoneScanDTO lastScan = db.getLastPScanInfo();
        String date;
        // With no scan recorded the date is null, so the localized NA string is saved instead;
        // setTitlesData later fails to parse it and falls back to NA.
        if (lastScan.getDate() == null) {
            date = getString(R.string.NA);
        } else {
            date = lastScan.getDate();
        }
        homePreferences.saveLastScanTime(appActivity, date);
        homePreferences.saveLastScanTotal(appActivity, lastScan.getTotalScanned());

        antiTheftPreferences = new AntiTheftPreferences(appActivity);
        String strTrueNo = antiTheftPreferences.getString("sms_trusted_Number");
        // SMS protection counts as on only when a trusted number is stored and at least one of
        // sms_lock, sms_alarm or sms_wipe is true; a trusted number with all three false saves
        // false.
        if (strTrueNo == null) {
            homePreferences.saveSmsProtection(appActivity, false);
        } else if (antiTheftPreferences.getBoolean("sms_lock")
                || antiTheftPreferences.getBoolean("sms_alarm")
                || antiTheftPreferences.getBoolean("sms_wipe")) {
            homePreferences.saveSmsProtection(appActivity, true);
        } else {
            homePreferences.saveSmsProtection(appActivity, false);
        }

        // Web protection is on when any one of the four web commands is enabled, and off only when
        // all four are false.
        if (!(antiTheftPreferences.getBoolean("web_locate")
                || antiTheftPreferences.getBoolean("web_alarm")
                || antiTheftPreferences.getBoolean("web_lock")
                || antiTheftPreferences.getBoolean("web_wipe"))) {
            homePreferences.saveWebProtection(appActivity, false);
        } else {
            homePreferences.saveWebProtection(appActivity, true);
        }

        lockPreferences = new LockPreferences(appActivity);
        // App lock counts as enabled when either a password or a pattern is set; only both being
        // null saves false.
        if (lockPreferences.password == null
                && lockPreferences.pattern == null) {
            homePreferences.saveApplockStatus(appActivity, false);
        } else {
            homePreferences.saveApplockStatus(appActivity, true);
        }
    }

    /**
     * Takes a 1-based month and indexes the default-locale month names, so 1 gives the first month
     * name; a value below 1 gives a negative index and throws ArrayIndexOutOfBoundsException.
     */
    public String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month - 1];
    }

    /**
     * Fills every tile from the HomePreferences snapshot, so it must run after
     * setTilesPreferences.
     */
    private void setTitlesData() {
        String time, month, date;
        try {
            String temp = homePreferences.getLastScanTime(appActivity);
            // The stored date is taken as day-month-year separated by dashes. For example
            // "15-03-2021 10:20" splits into "15", "03" and "2021 10:20", and the lines below turn
            // that into the Mar string plus " 15, 21".
            String splitted[] = temp.split("-");
            month = changeMonthtoStr(Integer.parseInt(splitted[1]));
            date = splitted[0];
            // substring(2, 4) takes the last two digits of a four-digit year at the start of the
            // third part; a shorter third part throws and lands in the catch.
            time = month + " " + date + ", " + splitted[2].substring(2, 4);
        } catch (Exception e) {
            // Any parse failure shows NA. This includes the NA placeholder saved when no scan
            // exists, a missing dash (index out of bounds) and a non-numeric month.
            time = getString(R.string.NA);
        }

        // Concatenating with "" turns the numeric total into text, so setText gets a String rather
        // than being handed an int, which it would treat as a resource id.
        scanTitlePrimary.setText("" + homePreferences.getLastScanTotal(appActivity));
        scanTitleSecondary.setText(time);               //Last Scan Time

        webStatusAnti.setText(homePreferences.getWebprotection(appActivity)?
                getString(R.string.On): getString(R.string.Off));
        smsStatusAnti.setText(homePreferences.getSmsprotection(appActivity)?
                getString(R.string.On): getString(R.string.Off));

        // A privacy score equal to the NA string means no privacy check has been run yet; the tile
        // then shows a prompt and hides the score and sensitive-app count.
        if(homePreferences.getPrivacyScore(appActivity).equals(getString(R.string.NA))) {
            privacyTilePrimary.setText(getString(R.string.check_Privacy_Score));
            privacyTileScore.setVisibility(View.GONE);
            sensitiveAppNo.setVisibility(View.GONE);
            sensitiveAppDesc.setVisibility(View.GONE);
        } else {
            privacyTilePrimary.setText(getString(R.string.privacy_score_is));
            String privacyscore = getPrivacyString(homePreferences.getPrivacyScore(appActivity));
            privacyTileScore.setText(privacyscore);
            sensitiveAppNo.setText("" + homePreferences.getHighPrivacyAppNo(appActivity));
            privacyTileScore.setVisibility(View.VISIBLE);
            sensitiveAppNo.setVisibility(View.VISIBLE);
            sensitiveAppDesc.setVisibility(View.VISIBLE);
        }

        if(homePreferences.getApplockStatus(appActivity)){
            applockTitle.setText(getString(R.string.selected_app_password_protected));
        }else{
            applockTitle.setText(getString(R.string.applock_not_enabled));
        }
    }

    /**
     * Maps a 1-to-12 month number to its localized short month string; any other number, including
     * 0 or 13, returns an empty string instead of throwing.
     */
    private String changeMonthtoStr(int month) {
        if (month == 1) return getString(R.string.Jan);
        else if (month == 2) return getString(R.string.Feb);
        else if (month == 3) return getString(R.string.Mar);
        else if (month == 4) return getString(R.string.Apr);
        else if (month == 5) return getString(R.string.May);
        else if (month == 6) return getString(R.string.Jun);
        else if (month == 7) return getString(R.string.Jul);
        else if (month == 8) return getString(R.string.Aug);
        else if (month == 9) return getString(R.string.Sep);
        else if (month == 10) return getString(R.string.Oct);
        else if (month == 11) return getString(R.string.Nov);
        else if (month == 12) return getString(R.string.Dec);
        else return "";
    }

    /**
     * Normalises a stored privacy score to the current locale's Good, Medium or Low string. Each
     * level accepts any of its three listed spellings, compared ignoring case, and anything
     * unmatched shows NA.
     */
    private String getPrivacyString(String s) {
        if (s.equalsIgnoreCase("Good") || s.equalsIgnoreCase("Добре") || s.equalsIgnoreCase("Хороший")) {
            return getString(R.string.Good);
        } else if (s.equalsIgnoreCase("Medium") || s.equalsIgnoreCase("Середній") || s.equalsIgnoreCase("Средний")) {
            return getString(R.string.Medium);
        } else if (s.equalsIgnoreCase("Low") || s.equalsIgnoreCase("Низкий") || s.equalsIgnoreCase("Низький")) {
            return getString(R.string.Low);
        } else {
            return getString(R.string.NA);
        }
    }

    /**
     * Runs on every return to the dashboard: it clears notifications, restores the drawer and
     * toolbar state, re-evaluates the licence, and refreshes the tile snapshot so changes made in
     * other screens appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Removes every notification this app has posted once the dashboard is visible.
        cancelAll();
        // Forces the options menu to be rebuilt, so onPrepareOptionsMenu redraws the bell with the
        // current unread count and resyncs the notification toggle.
        appActivity.invalidateOptionsMenu();
        appActivity.mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        appActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        appActivity.getSupportActionBar().setLogo(R.drawable.toolbar_icon);
        appActivity.drawerToggle.setDrawerIndicatorEnabled(true);

        //Showing Scan Performed Details
        if (!appFeatures.getFeatureEnableStatus(appActivity, 0)) {
            // Unlicensed state: only the premium button is shown, the scan info and day count are
            // hidden, and the scan button is removed.
            Log.e("mohit", "app1");
            updatePremium.setVisibility(View.VISIBLE);
            scanInfo.setVisibility(View.GONE);
            daysRemaining.setVisibility(View.GONE);
            protectedStatus.setText(getString(R.string.device_is_not_protected));
            fab.hide();
        } else {
            // A licence that is enabled but has reached zero days gets the same unprotected UI as
            // an unlicensed one; only a non-zero count reaches the protected branch.
            String expire = Utils.getDaysBetweenDates(appActivity, System.currentTimeMillis(),
                    appFeatures.getFeatureExpireTime(appActivity));
            if (expire.equals("0 " + appActivity.getString(R.string.days_remaining))) {
                Log.e("mohit", "app21");
                daysRemaining.setVisibility(View.GONE);
                updatePremium.setVisibility(View.VISIBLE);
                scanInfo.setVisibility(View.GONE);
                protectedStatus.setText(getString(R.string.device_is_not_protected));
                fab.hide();
            } else {
                daysRemaining.setVisibility(View.VISIBLE);
                fab.show();
                updatePremium.setVisibility(View.GONE);
                scanInfo.setVisibility(View.VISIBLE);
                protStatus.setBackgroundResource(R.drawable.scan_protected);
                protectedStatus.setText(R.string.scan_protected);
                // isPScanPerformed decides between the "not scanned yet" text and a relative
                // last-scan time built from the latest scan date and today's formatted date.
                if (!db.isPScanPerformed()) {
                    scanInfo.setText(getString(R.string.last_scan_not_yet));
                    scanInfo.setBackgroundResource(R.color.colorMainHeader);
                    scanInfo.setTextColor(getResources().getColor(R.color.white));
                    scanInfo.setPadding(0, 0, 0, 0);
                } else {
                    scanInfo.setBackgroundResource(R.color.colorMainHeader);
                    scanInfo.setTextColor(getResources().getColor(R.color.white));
                    scanInfo.setPadding(0, 0, 0, 0);
                    // The two language branches differ only in the separator: English keeps the
                    // label and time on one line, while every other language puts the time on a
                    // new line after the colon.
                    if (Utils.getPrefStrVal(appActivity.languagePreferences, "SELECTED_LANGUAGE")
                            .equalsIgnoreCase("en")) {
                        scanInfo.setText(getString(R.string.Last_Scan) + " : "
                                + Utils.getLastScanTime(appActivity, db.getLastPScanInfo()
                                .getDate(), Utils.getFormattedDate(System.currentTimeMillis())));
                    } else {
                        scanInfo.setText(getString(R.string.Last_Scan) + " :\n"
                                + Utils.getLastScanTime(appActivity, db.getLastPScanInfo()
                                .getDate(), Utils.getFormattedDate(System.currentTimeMillis())));
                    }
                }
            }
        }
        // Repeated here as well as in onViewCreated so tile values changed in other screens, such
        // as a new scan or a lock set, show on return.
        setTilesPreferences();      //saving the preferences data
        setTitlesData();            //setting all the tiles data
    }

    /**
     * Looks up the system NotificationManager and cancels all of this app's notifications; a null
     * manager is skipped.
     */
    private void cancelAll() {
        NotificationManager manager = (NotificationManager) appActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * Checks connectivity through the application context returned by AccountKitController rather
     * than the host activity.
     */
    public boolean isOnline() {
        // check whether an active network connection is available
        ConnectivityManager connMgr = (ConnectivityManager) AccountKitController.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nf = connMgr.getActiveNetworkInfo();
        // Returns true only when an active network exists and reports both connected and
        // available; no active network returns false.
        return nf != null && nf.isConnected() && nf.isAvailable();
    }

    /**
     * Shows a plain error dialog with fixed English title and message, used when the scan button
     * is pressed offline.
     */
    public void showdialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setTitle("Error");
        builder1.setMessage("No Internet Connection!!");
        AlertDialog dialog = builder1.create();
        dialog.show();
    }

    /**
     * Handles all tile and scan-button clicks by view id. Features 0, 1 and 2 and APPLOCK_STATUS
     * are checked through AppFeaturesPrefs, and unlicensed paths show an activate-licence dialog
     * whose Activate button (button type 0) opens the payment web view.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.scannerTile:
                // The scanner tile opens the scan report only when licensed and at least one scan
                // exists.
                if (appFeatures.getFeatureEnableStatus(appActivity, 0)) {
                    boolean isAnyScanPerformed = true;
                    // get(0) throws on an empty list, and any exception here is treated as "no
                    // scan performed", which shows a snackbar instead of opening the report.
                    try {
                        db.getPScanInfoList().get(0);
                    } catch (Exception e) {
                        isAnyScanPerformed = false;
                    }
                    if (isAnyScanPerformed) {
                        startActivity(new Intent(appActivity, MobileReportActivity.class));
                    } else {
                        Utils.showInfoSnackBar(appActivity, view, getString(R.string.no_scan_performed_yet));
                    }
                } else {
                    premiumDialog = Utils.notifyDialog(appActivity, getString(R.string.Activate_License),
                            getString(R.string.need_license_to_use_scan), "", getString(R.string.Activate),
                            getString(R.string.cancel_dialog), true, false, new NotifyCallback() {
                                @Override
                                public void onNotify(int ButtonType) {
                                    if (ButtonType == 0) {
                                        premiumDialog.dismiss();
                                        Intent i = new Intent(appActivity, PaymentWebViewOne.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                    } else if (ButtonType == 1) {
                                        premiumDialog.dismiss();
                                    }
                                }
                            });
                }
                break;
            case R.id.privacyTile:
                // The privacy tile asks for consent once: Allow stores IS_PRIVACY_ALERT = true and
                // proceeds, Deny just closes the dialog, so the next tap asks again.
                if (!Utils.getPrefBolVal(sharedPreferences, "IS_PRIVACY_ALERT")) {
                    premiumDialog = Utils.notifyDialog(appActivity, getString(R.string.Alert),
                            appActivity.getString(R.string.privacy_alert_msg), "", getString(R.string.Allow),
                            getString(R.string.Deny), true, false, new NotifyCallback() {
                                @Override
                                public void onNotify(int ButtonType) {
                                    if (ButtonType == 0) {
                                        Utils.savePrefBolVal(sharedPreferences, "IS_PRIVACY_ALERT", true);
                                        premiumDialog.dismiss();
                                        openPrivacyScreen();
                                    } else if (ButtonType == 1) {
                                        premiumDialog.dismiss();
                                    }
                                }
                            });
                } else {
                    openPrivacyScreen();
                }
                break;
            case R.id.applockTile:
                // The app-lock consent dialog is shown only on API 21 and above when the flag is
                // unset; older devices skip straight to openAppLockScreen.
                if (!Utils.getPrefBolVal(sharedPreferences, "IS_APPLOCK_ALERT") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    premiumDialog = Utils.notifyDialog(appActivity, getString(R.string.Alert),
                            appActivity.getString(R.string.app_lock_alert_msg), "", getString(R.string.Allow),
                            getString(R.string.Deny), true, false, new NotifyCallback() {
                                @Override
                                public void onNotify(int ButtonType) {
                                    if (ButtonType == 0) {
                                        Utils.savePrefBolVal(sharedPreferences, "IS_APPLOCK_ALERT", true);
                                        premiumDialog.dismiss();
                                        openAppLockScreen();
                                    } else if (ButtonType == 1) {
                                        premiumDialog.dismiss();
                                    }
                                }
                            });
                } else {
                    openAppLockScreen();
                }
                break;
            case R.id.atTitle:
                // Anti-theft is gated by feature index 2.
                if (appFeatures.getFeatureEnableStatus(appActivity, 2)) {
                    appActivity.antiTheftPress();
                } else {
                    premiumDialog = Utils.notifyDialog(appActivity, getString(R.string.Activate_License),
                            appActivity.getString(R.string.anti_theft_alert_msg), "", getString(R.string.Activate),
                            getString(R.string.cancel_dialog), true, false, new NotifyCallback() {
                                @Override
                                public void onNotify(int ButtonType) {
                                    if (ButtonType == 0) {
                                        premiumDialog.dismiss();
                                        Intent i = new Intent(appActivity, PaymentWebViewOne.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                    } else if (ButtonType == 1) {
                                        premiumDialog.dismiss();
                                    }
                                }
                            });
                }
                break;
            //outside tiles click
            case R.id.scanNowButton: //Scan Button
                // The scan button needs both a licence and a live connection; with a licence but
                // no network it shows the offline dialog instead of starting the scanner.
                if (appFeatures.getFeatureEnableStatus(appActivity, 0)) {
                    if (isOnline()) {
                        startActivity(new Intent(appActivity, ScannerActivity.class));
                    } else {
                        showdialog();
                    }
                } else {
                    premiumDialog = Utils.notifyDialog(appActivity, getString(R.string.Activate_License),
                            getString(R.string.need_license_to_use_scan), "", getString(R.string.Activate),
                            getString(R.string.cancel_dialog), true, false, new NotifyCallback() {
                                @Override
                                public void onNotify(int ButtonType) {
                                    if (ButtonType == 0) {
                                        Intent i = new Intent(appActivity, PaymentWebViewOne.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                    } else if (ButtonType == 1) {
                                        premiumDialog.dismiss();
                                    }
                                }
                            });
                }
                break;
            case R.id.scanInfo: //Scan info text
                // The scan-info text opens the updater with START_UPDATE = true only when licensed
                // and its current text exactly equals the scan_unprotected_info string.
                if (appFeatures.getFeatureEnableStatus(appActivity, 0)) {
                    if (scanInfo.getText().toString().equals(getString(R.string.scan_unprotected_info))) {
                        Intent i = new Intent(appActivity, UpdateActivity.class);
                        i.putExtra("START_UPDATE", true);
                        startActivity(i);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the privacy advisor when feature 1 is licensed, otherwise offers licence activation.
     * It is reached either directly or after privacy consent is granted.
     */
    private void openPrivacyScreen() {
        if (appFeatures.getFeatureEnableStatus(appActivity, 1)) {
            Intent privacyintent = new Intent(appActivity, PrivacyAdvisorActivity.class);
            startActivity(privacyintent);
        } else {
            premiumDialog = Utils.notifyDialog(appActivity, getString(R.string.Activate_License),
                    getString(R.string.need_license_to_use_privacy), "", getString(R.string.Activate),
                    getString(R.string.cancel_dialog), true, false, new NotifyCallback() {
                        @Override
                        public void onNotify(int ButtonType) {
                            if (ButtonType == 0) {
                                Intent i = new Intent(appActivity, PaymentWebViewOne.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            } else if (ButtonType == 1) {
                                premiumDialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * Hands off to the activity's app-lock screen when the APPLOCK_STATUS feature is licensed,
     * otherwise offers licence activation.
     */
    private void openAppLockScreen() {
        if (appFeatures.getFeatureEnableStatus(appActivity, AppFeaturesPrefs.APPLOCK_STATUS)) {
            appActivity.applockPress();
        } else {
            premiumDialog = Utils.notifyDialog(appActivity, getString(R.string.Activate_License),
                    getString(R.string.need_license_to_use_applock), "", getString(R.string.Activate),
                    getString(R.string.cancel_dialog), true, false, new NotifyCallback() {
                        @Override
                        public void onNotify(int ButtonType) {
                            if (ButtonType == 0) {
                                Intent i = new Intent(appActivity, PaymentWebViewOne.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            } else if (ButtonType == 1) {
                                premiumDialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * Runs after onCreateOptionsMenu has stored checkable and bell, and again after every
     * invalidateOptionsMenu call.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        setNotification();
        // Rebuilds the bell icon each time from the stored unread count, so a count of 3 draws a
        // badge showing "3" and a count of 0 hides the badge.
        bell.setIcon(buildCounterDrawable(notifyPref.getNotifyCount(appActivity), R.drawable.menu_notify_icon));
    }

    /**
     * Enables the notification toggle and ticks it to match whether the stored app registration
     * status is true.
     */
    private void setNotification() {
        checkable.setEnabled(true);
        if (db.getAppRegisterDetails().isStatus()) {
            checkable.setChecked(true);
        } else {
            checkable.setChecked(false);
        }
    }

    /**
     * Inflates the main menu, applies localized titles, and keeps references to the notification
     * toggle and bell for later updates.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.account).setTitle(getString(R.string.Account));
        menu.findItem(R.id.aboutUs).setTitle(getString(R.string.About_Us));
        menu.findItem(R.id.signOut).setTitle(getString(R.string.Sign_Out));
        checkable = menu.findItem(R.id.notification);
        checkable.setTitle(getString(R.string.notification));
        bell = menu.findItem(R.id.notify);
    }

    /**
     * Handles the menu. Most handled items return true, while aboutUs and notify break to the
     * final return false, as do the two early returns for failed checks in the notification
     * toggle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.aboutUs:
                Utils.aboutDialog(appActivity);
                break;
            case R.id.account:
                // Opens the licence users screen through Utils.changeFragment, with the "add PC"
                // option turned off by the argument below.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                Fragment fragment = new LicenseUsersFragment();

                Bundle args = new Bundle();
                args.putBoolean(SHOW_ADD_PC, false);
                fragment.setArguments(args);

                Utils.changeFragment(appActivity, appActivity.drawerToggle, appActivity.mDrawer, fragmentTransaction, fragment, true);
                return true;
            case R.id.signOut:
                View actionView = item.getActionView();
                // Logout needs a server round trip; the reply arrives in callBack, which clears
                // local data on success.
                processLogout(appActivity, actionView, this);
                return true;
            case android.R.id.home:
                appActivity.mDrawer.openDrawer(Gravity.START);
                return true;
            case R.id.notify:
                // The notification list opens only when push registration is active; otherwise an
                // info dialog asks the user to enable notifications first.
                if (db.getAppRegisterDetails().isStatus()) {
                    startActivity(new Intent(appActivity, NotificationDisplay.class));
                } else {
                    final String alert = getString(R.string.Alert);
                    final String Message = getString(R.string.need_to_enable_Notifications);
                    Utils.infoDialog(appActivity, alert, Message);
                }
                break;
            case R.id.notification:
                // isChecked reflects the state before the tap: a checked item means the user is
                // turning notifications off, and an unchecked one means turning them on.
                if (item.isChecked()) {
                    Utils.myLogs("server_req", "notification off");
                    db.updatePushStatus(0);
                    checkable.setChecked(false);
                    // The first relogin argument is true only when called on the main thread, so
                    // relogin is told which thread it runs on.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        LoginManager.relogin(true, true, appActivity, null, handler, this);
                    } else {
                        LoginManager.relogin(false, true, appActivity, null, handler, this);
                    }
                } else {
                    Utils.myLogs("server_req", "notification on");
                    // Turning notifications on stops with a toast, and leaves the box unchecked,
                    // if Play Services is unavailable or there is no internet connection.
                    if (!checkPlayServices()) {
                        Toast.makeText(appActivity, getString(R.string.failed_enable_notifications), Toast.LENGTH_SHORT).show();
                        return false;
                    } else if (!Utils.checkInternetConnection(appActivity)) {
                        Toast.makeText(appActivity, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    db.getWritableDatabase();
                    // Starts push registration; the outcome comes back through
                    // onAppRegisterSuccess, which updates the toggle and bell.
                    GCMLoadData.loadGCM(appActivity, handler, this);
                }
                return true;
        }
        // Unhandled items fall through to false so other handlers can process them.
        return false;
    }

    /**
     * Called from onCreateView when the app is not yet registered. The Play Services and
     * connection checks only show toasts here, and loadGCM is still called either way.
     */
    private void enableNotifications() {
        if (!checkPlayServices()) {
            Toast.makeText(appActivity, getString(R.string.failed_enable_notifications), Toast.LENGTH_SHORT).show();
        }
        if (!Utils.checkInternetConnection(appActivity)) {
            Toast.makeText(appActivity, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
        // Opens the database for writing before registration starts, which creates or upgrades it
        // if needed.
        db.getWritableDatabase();
        GCMLoadData.loadGCM(appActivity, handler, this);
    }

    /**
     * Builds a logout packet from the stored device MAC and session id and sends it; ServerCon
     * reports the reply to sendPacketInterface, which is this fragment when called from the menu.
     */
    public void processLogout(Context context, View progressIndicator, SendPacketInterface sendPacketInterface) {
        String deviceMac = db.getLoginSessionDetails().getDeviceMac();
        String sessionID = db.getLoginSessionDetails().getSessionID();
        DataPacket packet = ServerCon.prepareLogoutRequest(deviceMac, sessionID);
        ServerCon.sendRequest(context, progressIndicator, packet, sendPacketInterface);
    }

    /**
     * Receives the server reply for requests sent with this fragment as callback. UI work is
     * posted to the handler because the reply may arrive off the main thread, and every handled
     * path dismisses waitDialog.
     */
    @Override
    public void callBack(View progressIndicator, DataPacket req, DataPacket res, final BlockDialogActivity waitDialog) {
        int id = res.getMessageType();
        switch (id) {
            case Messages._ERROR: //error response
                final int errorCode = res.getInt(Messages.ERROR_CODE);
                final String errMsg = ErrorMessage.getErrorMessage(appActivity, errorCode);
                // A session error leaves the notification toggle checkable but disabled, while any
                // other error shows its mapped message as a toast; message types other than error
                // and logout success are ignored.
                if (errorCode == Errors.INVALID_SESSION_KEY || errorCode == Errors.SESSION_EXPIRED) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            waitDialog.dismiss();
                            checkable.setCheckable(true);
                            checkable.setEnabled(false);
                        }
                    });
                } else {
                    handler.post(() -> {
                        waitDialog.dismiss();
                        Toast.makeText(appActivity, errMsg, Toast.LENGTH_SHORT).show();
                    });
                }
                break;
            case Messages.LOGOUT_SUCCESS: //logout response
                // On logout success: clear users, reset the session, remove the OTP entry, clear
                // dialog preferences, reports and notifications, then open the login screen and
                // finish the host activity so Back cannot return to the dashboard.
                handler.post(() -> {
                    db.deleteAllUsersDetails();
                    db.updateLoginSessionDetails(null, "", "", "");
                    db.deleteOTPEntry();
                    if (sharedPreferences != null) {
                        Utils.clearPreferences(sharedPreferences);
                    }

                    reportsData.clearData();
                    db.deleteNotificationData();
                    waitDialog.dismiss();
                    checkable.setEnabled(false);
                    startActivity(new Intent(appActivity, LoginActivity.class));
                    appActivity.finish();
                });
                break;
        }
    }

    @Override
    public void onAppRegisterSuccess(int type) {
        switch (type) {
            // Type 1 is success: the push status is stored as 1, then relogin runs and the menu is
            // refreshed, directly on the main thread or through the handler otherwise.
            case 1: //registration succeeded
                db.updatePushStatus(1);
                // Only the main-thread branch also ticks the toggle; the background branch leaves
                // the tick to onPrepareOptionsMenu, which reads the stored status after
                // invalidateOptionsMenu.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    LoginManager.relogin(true, true, appActivity, null, handler, this);
                    appActivity.invalidateOptionsMenu();
                    if (checkable != null) {
                        checkable.setCheckable(true);
                        checkable.setChecked(true);
                    }
                    if (bell != null) {
                        bell.setVisible(true);
                    }
                } else {
                    LoginManager.relogin(false, true, appActivity, null, handler, this);
                    handler.post(() -> {
                        appActivity.invalidateOptionsMenu();
                        if (checkable != null) {
                            checkable.setCheckable(true);
                        }
                        if (bell != null) {
                            bell.setVisible(true);
                        }
                    });
                }
                break;

            // Types 0, 3 and 4 count as failure: the push status is stored as 0, the bell is
            // hidden, the toggle unticked and a toast shown; any other type changes nothing.
            case 0:
            case 3:
            case 4:
                db.updatePushStatus(0);
                handler.post(() -> {
                    if (bell != null) {
                        bell.setVisible(false);
                    }
                    if (checkable != null) {
                        checkable.setChecked(false);
                    }
                    Log.e("mohit", "reghisterfail");
                    Toast.makeText(appActivity, getString(R.string.notifications_enable_failed), Toast.LENGTH_SHORT).show();
                });
                break;
        }
    }

    /**
     * Returns true only when Play Services reports SUCCESS. Every other result returns false, and
     * a user-recoverable error also shows the system resolution dialog with
     * PLAY_SERVICES_RESOLUTION_REQUEST.
     */
    private boolean checkPlayServices() {
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(appActivity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, appActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Renders the counter layout off screen into a bitmap so it can be used as a menu icon. The
     * backgroundImageId drawable becomes the icon, and the count panel is drawn over it.
     */
    private Drawable buildCounterDrawable(int count, int backgroundImageId) {

        LayoutInflater inflater = LayoutInflater.from(appActivity);
        View view = inflater.inflate(R.layout.counter_menuitem_layout, null);
        view.setBackgroundResource(backgroundImageId);

        // A zero count hides the whole counter panel, so only the background icon is drawn; any
        // other count, such as 12, is written as text.
        if (count == 0) {
            View actionCount = view.findViewById(R.id.counterValuePanel);
            actionCount.setVisibility(View.GONE);
        } else {
            TextView countValue = view.findViewById(R.id.count);
            countValue.setText("" + count);
        }

        // UNSPECIFIED specs let the detached view take its natural size; the layout call then
        // gives it bounds so the drawing cache below has something to render.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // createBitmap copies the cached bitmap, so the copy stays valid after the cache is
        // disabled on the next line.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Reloads the stored unread count into the field and invalidates the menu so the bell is
     * redrawn.
     */
    private void doIncrease() {
        count = notifyPref.getNotifyCount(appActivity);
        appActivity.invalidateOptionsMenu();
    }

}
