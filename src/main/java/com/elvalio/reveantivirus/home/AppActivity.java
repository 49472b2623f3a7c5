/*
 * Hosts the main screen. On creation it applies the saved language, builds the toolbar and
 * navigation drawer, shows the home fragment and opens the local database. It also starts the
 * location service when the anti-theft "web_locate" preference is set, unless the static flag
 * shows a live instance already did so. Drawer taps pass through setupDrawerContent into
 * selectDrawerItem, which either swaps in the home fragment or gates a feature behind one-time
 * consent alerts, a license check from AppFeaturesPrefs, connectivity, Android permissions or a
 * password dialog before launching that feature's activity. The premiumDialog field holds
 * whichever license or consent dialog was shown last, and the network receiver lives between
 * onStart and onStop.
 */
package com.elvalio.reveantivirus.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bitdefender.scanner.Scanner;
import com.google.android.material.navigation.NavigationView;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.antitheft.AntiTheftActivity;
import com.elvalio.reveantivirus.antitheft.AntiTheftPreferences;
import com.elvalio.reveantivirus.antitheft.util.DeviceAdmin;
import com.elvalio.reveantivirus.antitheft.util.LocationReceiverService;
import com.elvalio.reveantivirus.applock.ui.AppLockMainActivity;
import com.elvalio.reveantivirus.custom_permission.DeviceAdminPermission;
import com.elvalio.reveantivirus.custom_permission.SystemOverlayPermission;
import com.elvalio.reveantivirus.custom_permission.UsageAccessSettingPermission;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.AccountDTO;
import com.elvalio.reveantivirus.home.enabledfeatures.AppFeaturesPrefs;
import com.elvalio.reveantivirus.home.enabledfeatures.PaymentWebViewOne;
import com.elvalio.reveantivirus.parental.ParentalControlActivity;
import com.elvalio.reveantivirus.privacyadvisor.PrivacyAdvisorActivity;
import com.elvalio.reveantivirus.reports.ReportsActivity;
import com.elvalio.reveantivirus.scanner.onInstall.MainReceiver;
import com.elvalio.reveantivirus.scanner.ui.ScannerActivity;
import com.elvalio.reveantivirus.utils.NotifyCallback;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.retrofit_web_api_call.NetWorkBroadCast;
import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.ui.ReveChatActivity;
import com.elvalio.revechatsdk.visitor.VisitorInfo;

/**
 * Acts as its own NotifyCallback so onNotify can handle the buttons of notifyDialog; the feature
 * dialogs in selectDrawerItem pass their own anonymous callbacks instead.
 */
public class AppActivity extends AppCompatActivity
        implements NotifyCallback {

    private Toolbar toolbar;
    public DrawerLayout mDrawer;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Static, so it is shared by every instance in the process. onCreate sets it after the first
     * location check and onDestroy clears it, so an instance created after another is destroyed
     * checks again.
     */
    public static boolean isLocationSend = false;
    /**
     * languagePreferences stores the locale code under "SELECTED_LANGUAGE"; sharedPreferences
     * ("DIALOG_PREF") records which consent alerts the user has accepted.
     */
    SharedPreferences languagePreferences, sharedPreferences;
    FragmentManager fragmentManager;
    /**
     * Set by selectDrawerItem to the fragment class to instantiate; only the home and default
     * branches assign it before the fragment swap.
     */
    Class fragmentClass;
    Fragment fragment = null;
    NetWorkBroadCast netWorkBroadCast;
    private NavigationView nvDrawer;
    public static final String EXTRA_UNLOCKED = "com.elvalio.lock.unlocked";
    DBHelper scanDB;
    TextView profileName, profileMail;
    /**
     * premiumDialog is reassigned each time a license or consent dialog is shown, so each callback
     * dismisses whichever dialog is current; notifyDialog is dismissed in onResume, onNotify and
     * onActivityResult.
     */
    Dialog premiumDialog, notifyDialog;
    AntiTheftPreferences antiTheftPreferences;
    /**
     * Editor for the anti-theft preferences, created in antiTheftPress and written in
     * onActivityResult to record the device-admin outcome.
     */
    SharedPreferences.Editor prefEditor;
    /**
     * Identifies the DeviceAdmin receiver, both for the isAdminActive check and as
     * EXTRA_DEVICE_ADMIN in addAdmin.
     */
    private ComponentName mComponentName;
    private DevicePolicyManager devicePolicyManager;
    AppFeaturesPrefs appFeatures;

    /**
     * Dialog ids passed to parentalLoginDialog; they choose which activity opens after a correct
     * password.
     */
    public static final int PARENTAL_DIALOG = 1;
    public static final int ANTI_THEFT_DIALOG = 2;
    /**
     * Request codes for startActivityForResult; ADMIN_INTENT and USAGE_ACCESS_SETTINGS are the
     * ones matched in onActivityResult.
     */
    private static final int ADMIN_INTENT = 15;
    public static final int ALERT_WINDOW_REQUEST = 10;
    public static final int USAGE_ACCESS_SETTINGS = 11;

    //scanner variable
    private Scanner scanner;
    MainReceiver mainReceiver;
    public static final String TAG = "AppActivity";

    /**
     * Language code picked in the language dialog's radio group; it stays empty until a radio
     * button is checked.
     */
    String languageToLoad = "";


    /**
     * Builds the screen in a fixed order. The toolbar must be the support action bar before the
     * drawer toggle is made, because the toggle draws its hamburger icon on that toolbar. The
     * fragment manager must exist before the home fragment is committed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_antivirus_screen);

        // Reads the saved language code and applies it to this activity's resources through
        // Utils.setLanguage.
        languagePreferences = Utils.createPreference(this, "LANGUAGE_PREF");
        String lang = Utils.getPrefStrVal(languagePreferences, "SELECTED_LANGUAGE");
        Utils.setLanguage(this, lang);

        // devicePolicyManager and mComponentName are used together in antiTheftPress to test
        // whether DeviceAdmin is an active administrator.
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        mComponentName = new ComponentName(this, DeviceAdmin.class);
        appFeatures = new AppFeaturesPrefs();

        // Holds the "IS_PRIVACY_ALERT" and "IS_APPLOCK_ALERT" flags that selectDrawerItem reads.
        sharedPreferences = Utils.createPreference(this, "DIALOG_PREF");

        //for settings the custom toolbar layout
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setLogo(R.drawable.toolbar_icon);

        // Scanner is obtained through its static getInstance; the null check keeps any reference
        // already held.
        if (scanner == null) {
            scanner = Scanner.getInstance();
        }

        mDrawer = findViewById(R.id.drawer_layout);
        // Find our drawer view
        nvDrawer = (NavigationView) findViewById(R.id.nvView);

        // One helper opened here serves the later login-session, OTP and registration lookups for
        // the profile header, support chat and password dialog.
        scanDB = new DBHelper(this);
        scanDB.getWritableDatabase();

        // Setup toggle to display hamburger icon with nice animation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Registers the drawer item listener, and hides the support entry for some languages,
        // before the toggle is attached.
        setupDrawerContent(nvDrawer);

        // Tie DrawerLayout events to the ActionBarToggle
        drawerToggle = setupDrawerToggle();
        // Lets the toggle animate its icon as the drawer opens and closes.
        mDrawer.setDrawerListener(drawerToggle);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Syncs the icon with the drawer state; onPostCreate repeats this after instance state is
        // restored.
        drawerToggle.syncState();
        // ActionBarDrawerToggle calls this listener only while the drawer indicator is disabled,
        // so the toolbar's navigation button acts like the back key. onBackPressed re-enables the
        // indicator when the last back-stack entry is popped.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Shows HomeFragment as the first screen; unlike selectDrawerItem, this call passes false
        // as the last argument of Utils.changeFragment.
        Fragment homeFragment = new HomeFragment();
        Utils.changeFragment(this, drawerToggle, mDrawer, ft, homeFragment, false);


        // The profile name and mail views live in the navigation header rather than the activity
        // layout, so they are looked up through the header view.
        View header = nvDrawer.getHeaderView(0);


        // The footer shows the app's version name; prefixing "" turns the value into a String.
        TextView version = (TextView) findViewById(R.id.navFooter);
        version.setText("" + Utils.getVersionName(this));

        profileName = (TextView) header.findViewById(R.id.profileName);
        profileMail = (TextView) header.findViewById(R.id.profileMail);

        AccountDTO accountDTO = scanDB.getLoginSessionDetails();
        Utils.myLogs(TAG, "Login Name is " + accountDTO.getLoginName());
        String name = accountDTO.getLoginName();

        // Capitalizes the first letter of a non-empty login name, for example "user" becomes
        // "User". The emptiness check keeps substring(0, 1) from throwing; an empty name leaves
        // the header text from the layout in place.
        if (!name.equals("")) {

            name = name.substring(0, 1).toUpperCase() + name.substring(1);
            profileName.setText(name);
        }
        Utils.myLogs("location100", "" + isLocationSend);
        // Starts LocationReceiverService only when the anti-theft "web_locate" flag is set. The
        // static flag becomes true whether or not the service started, so later instances skip
        // this block until onDestroy clears it.
        if (!isLocationSend) {
            antiTheftPreferences = new AntiTheftPreferences(this);
            Utils.myLogs("location111", "" + antiTheftPreferences.getBoolean("web_locate"));
            if (antiTheftPreferences.getBoolean("web_locate")) {
                Intent intent = new Intent(this, LocationReceiverService.class);
                startService(intent);
            }
            isLocationSend = true;
        }

        // Created here and registered for connectivity changes in onStart.
        netWorkBroadCast = new NetWorkBroadCast();


        /********** scanner variable *************/
        scanner.SetOnInstallScanStatus(true);

    }

    /**
     * Registers the receiver for CONNECTIVITY_ACTION each time the activity becomes visible; it is
     * paired with the unregister in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (netWorkBroadCast != null) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netWorkBroadCast, intentFilter);
        }

    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered. It
     * is caught and logged so onStop completes either way.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (netWorkBroadCast != null) {
                unregisterReceiver(netWorkBroadCast);
            }
        } catch (IllegalArgumentException e) {
            Utils.sop("unregisterReceiver exception: " + e.toString());
        }
    }


    /**
     * Clears the static flag so the next AppActivity created checks the location setting again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLocationSend = false;
    }

    /**
     * Exposes the drawer's NavigationView. Many flows use it to re-check the first menu item so it
     * stays highlighted after another screen is launched.
     */
    public NavigationView getNavigationObject() {
        return nvDrawer;
    }

    /**
     * Uses mDrawer and toolbar, so both must already be assigned, as onCreate does before calling
     * this.
     */
    private ActionBarDrawerToggle setupDrawerToggle() {
        // NOTE: Make sure you pass in a valid toolbar reference.  ActionBarDrawToggle() does not require it
        // and will not render the hamburger icon without it.
        return new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.drawer_open, R.string.drawer_close);
    }

    /**
     * For "uk" or "ru" (case ignored) the support entry is hidden; any other stored code keeps it
     * visible.
     */
    private void setupDrawerContent(final NavigationView navigationView) {
        String langPref = Utils.getPrefStrVal(languagePreferences, "SELECTED_LANGUAGE");
        if (langPref.equalsIgnoreCase("uk") || langPref.equalsIgnoreCase("ru")) {
            navigationView.getMenu().findItem(R.id.navigation_support_fragment).setVisible(false);
        }
        navigationView.setNavigationItemSelectedListener(
                item -> {
                    // Marks the tapped item at once, closes the drawer after 300 ms and runs the
                    // selection after 500 ms. This lets the drawer start closing before the new
                    // screen, dialog or activity appears.
                    navigationView.setCheckedItem(item.getItemId());
                    new Handler().postDelayed(() -> mDrawer.closeDrawers(), 300);
                    new Handler().postDelayed(() -> {
                        selectDrawerItem(item);
                        // After the selection runs, the first item is checked again, so the drawer
                        // highlights it even when the tapped entry launched another activity.
                        getNavigationObject().getMenu().getItem(0).setChecked(true);
                    }, 500);
                    // Returning true tells NavigationView the selection was handled.
                    return true;
                });
    }

    /**
     * Any exception thrown while dispatching a touch is swallowed instead of propagating, and the
     * event is reported as not consumed by returning false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Forwards the change to the drawer toggle so it can update its icon for the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Online means an active network exists that reports both connected and available. With no
     * active network, getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
    }

    /**
     * Plain error dialog with fixed English text; the scanner entry shows it when isOnline is
     * false.
     */
    public void showdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage("No Internet Connection!!");
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Only the home item and unknown ids fall through to the fragment swap at the end; every other
     * case returns early after showing a dialog or launching an activity. The feature gates call
     * AppFeaturesPrefs.getFeatureEnableStatus with an integer feature index. A false result shows
     * a license dialog whose button 0 opens PaymentWebViewOne and whose button 1 dismisses it.
     */
    public void selectDrawerItem(MenuItem menuItem) {
        // Create a new fragment and specify the fragment to show based on nav item clicked
        switch (menuItem.getItemId()) {
            case R.id.navigation_home_fragment:
                fragmentClass = HomeFragment.class;
                getSupportActionBar().setDisplayUseLogoEnabled(true);
                toolbar.setLogo(R.drawable.toolbar_icon);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                break;
            case R.id.navigation_antitheft_fragment:
                // Feature index 2 gates anti-theft. When it is enabled, antiTheftPress chooses
                // between the password dialog and the device-admin permission screen.
                if (!appFeatures.getFeatureEnableStatus(this, 2)) {
                    premiumDialog = Utils.notifyDialog(this, getString(R.string.Activate_License), getString(R.string.anti_theft_alert_msg),
                            "", getString(R.string.Activate), getString(R.string.cancel_dialog), true, false, new NotifyCallback() {
                                @Override
                                public void onNotify(int which) {
                                    switch (which) {
                                        case 0:
                                            premiumDialog.dismiss();
                                            Intent i = new Intent(AppActivity.this, PaymentWebViewOne.class);
                                            // With CLEAR_TOP, any activities above an existing
                                            // PaymentWebViewOne in the task are finished and that
                                            // instance is brought to the top, instead of another
                                            // copy being stacked over them.
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(i);
                                            break;
                                        case 1:
                                            premiumDialog.dismiss();
                                            break;
                                    }
                                }
                            });
                } else {
                    antiTheftPress();
                }

                return;
            case R.id.navigation_privacy_fragment:
                Utils.sop("alertShown=privacy=" + Utils.getPrefBolVal(sharedPreferences, "IS_PRIVACY_ALERT"));
                // Consent is asked until the user taps Allow, which saves IS_PRIVACY_ALERT as
                // true. Deny leaves the flag false, so the alert returns on the next tap. Even
                // after consent, openPrivacyScreen still applies the license check.
                if (!Utils.getPrefBolVal(sharedPreferences, "IS_PRIVACY_ALERT")) {


                    premiumDialog = Utils.notifyDialog(this, getString(R.string.Alert), getString(R.string.privacy_alert_msg), "",
                            getString(R.string.Allow), getString(R.string.Deny), true, false, new NotifyCallback() {
                                @Override
                                public void onNotify(int which) {
                                    switch (which) {
                                        case 0:
                                            Utils.savePrefBolVal(sharedPreferences, "IS_PRIVACY_ALERT", true);
                                            premiumDialog.dismiss();
                                            openPrivacyScreen();
                                            break;
                                        case 1:
                                            premiumDialog.dismiss();
                                            break;
                                    }
                                }
                            });
                } else {
                    openPrivacyScreen();
                }
                return;
            case R.id.navigation_applock_fragment:
                Utils.sop("alertShown=applock=" + Utils.getPrefBolVal(sharedPreferences, "IS_APPLOCK_ALERT"));
                // The consent alert appears only on Lollipop or later and only until accepted; on
                // older versions openAppLockScreen runs with no alert.
                if (!Utils.getPrefBolVal(sharedPreferences, "IS_APPLOCK_ALERT") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    premiumDialog = Utils.notifyDialog(this, getString(R.string.Alert), getString(R.string.app_lock_alert_msg), "",
                            getString(R.string.Allow), getString(R.string.Deny), true, false, new NotifyCallback() {
                                @Override
                                public void onNotify(int which) {
                                    switch (which) {
                                        case 0:
                                            Utils.savePrefBolVal(sharedPreferences, "IS_APPLOCK_ALERT", true);
                                            premiumDialog.dismiss();
                                            openAppLockScreen();
                                            break;
                                        case 1:
                                            premiumDialog.dismiss();
                                            break;
                                    }
                                }
                            });

                } else {
                    openAppLockScreen();

                }

                return;
            case R.id.navigation_premium_fragment:

                // The premium entry opens the payment page directly, with no license or consent
                // check.
                Intent i = new Intent(AppActivity.this, PaymentWebViewOne.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                return;
            case R.id.navigation_scanner_fragment:


                // Connectivity is tested before the license, so an offline user sees showdialog
                // whether or not the feature is licensed. Online and licensed (index 0),
                // ScannerActivity opens.
                if (isOnline()) {

                    if (!appFeatures.getFeatureEnableStatus(this, 0)) {

                        premiumDialog = Utils.notifyDialog(this, getString(R.string.Activate_License), getString(R.string.need_license_to_use_scan),
                                "", getString(R.string.Activate), getString(R.string.cancel_dialog), true, false, new NotifyCallback() {
                                    @Override
                                    public void onNotify(int which) {
                                        switch (which) {
                                            case 0:
                                                premiumDialog.dismiss();
                                                Intent i = new Intent(AppActivity.this, PaymentWebViewOne.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(i);
                                                break;
                                            case 1:
                                                premiumDialog.dismiss();
                                                // Cancelling here also re-checks the first menu
                                                // item, unlike the other license dialogs.
                                                getNavigationObject().getMenu().getItem(0).setChecked(true);
                                                break;
                                        }
                                    }
                                });


                    } else {
                        Intent scanerIntent = new Intent(AppActivity.this, ScannerActivity.class);
                        startActivity(scanerIntent);
                    }

                } else {

                    showdialog();
                }

                return;
            case R.id.navigation_parental_fragment:
                // Feature index 6 gates parental control; once enabled, the user must pass
                // parentalLoginDialog with PARENTAL_DIALOG.
                if (!appFeatures.getFeatureEnableStatus(this, 6)) {

                    premiumDialog = Utils.notifyDialog(this, getString(R.string.Activate_License), getString(R.string.need_license_to_use_parental),
                            "", getString(R.string.Activate), getString(R.string.cancel_dialog), true, false, which -> {
                                switch (which) {
                                    case 0:
                                        premiumDialog.dismiss();
                                        Intent intent = new Intent(AppActivity.this, PaymentWebViewOne.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        premiumDialog.dismiss();
                                        break;
                                }
                            });


                } else {
                    parentalLoginDialog(PARENTAL_DIALOG);
                }
                return;
            case R.id.navigation_report_fragment:

                // Reports open with no license or consent check.
                Intent intent_report = new Intent(AppActivity.this, ReportsActivity.class);
                startActivity(intent_report);


                return;
            case R.id.navigation_support_fragment:
                // Collects the login name, the login id (sent as the visitor e-mail) and a phone
                // number made by concatenating the stored country code and mobile number. It then
                // initialises the chat SDK with them and the stored GCM token before opening the
                // chat screen.
                String loginName = scanDB.getLoginSessionDetails().getLoginName();
                String loginId = scanDB.getLoginSessionDetails().getLoginID();
                String loginNumber = scanDB.getOTPDetails().getCountryCode() + scanDB.getOTPDetails().getMobile();
                Utils.myLogs(TAG, "LoginId : " + loginId + " LoginName : " + loginName + " LoginNumber : " + loginNumber);
                Utils.myLogs(TAG, "  Google GCM ID is " + scanDB.getAppRegisterDetails().getGcmId() + "/");
                ReveChat.init(AppActivity.this, getPackageName());
                ReveChat.setVisitorInfo(new VisitorInfo.Builder().name(loginName).email(loginId).phoneNumber(loginNumber).build());
                ReveChat.setDeviceTokenId(scanDB.getAppRegisterDetails().getGcmId());
                startActivity(new Intent(AppActivity.this, ReveChatActivity.class));

                return;

            case R.id.change_language:
                // The language dialog restarts this activity only when a different language is
                // confirmed.
                chooseYourLanguageDialog();
                return;
            default:
                // Unknown ids fall back to the home fragment, set up the same way as the home
                // case.
                fragmentClass = HomeFragment.class;
                toolbar.setLogo(R.drawable.toolbar_icon);
                getSupportActionBar().setDisplayUseLogoEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Applied after both fragment branches so the toolbar shows the logo without a title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        try {
            // newInstance needs an accessible no-argument constructor. If it throws, the stack
            // trace is printed and fragment keeps its previous value.
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Locks the drawer closed so it cannot be swiped open over the newly shown fragment.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // A new transaction is begun each time, since a committed FragmentTransaction cannot be
        // reused.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Utils.changeFragment(this, drawerToggle, mDrawer, ft, fragment, true);

        // Highlight the selected item
        menuItem.setChecked(true);
        // Close the navigation drawer
        mDrawer.closeDrawers();
    }

    /**
     * Feature index 5 gates app lock; when it is enabled, applockPress checks the Android
     * permissions the lock screen needs.
     */
    private void openAppLockScreen() {
        if (!appFeatures.getFeatureEnableStatus(this, 5)) {
            premiumDialog = Utils.notifyDialog(this, getString(R.string.Activate_License), getString(R.string.need_license_to_use_applock),
                    "", getString(R.string.Activate), getString(R.string.cancel_dialog), true, false, new NotifyCallback() {
                        @Override
                        public void onNotify(int which) {
                            switch (which) {
                                case 0:
                                    Intent i = new Intent(AppActivity.this, PaymentWebViewOne.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    break;
                                case 1:
                                    premiumDialog.dismiss();
                                    break;
                            }
                        }
                    });
        } else {
            applockPress();
        }
    }

    /**
     * Feature index 1 gates the privacy advisor; when it is enabled, PrivacyAdvisorActivity opens
     * directly.
     */
    private void openPrivacyScreen() {
        if (!appFeatures.getFeatureEnableStatus(this, 1)) {
            premiumDialog = Utils.notifyDialog(this, getString(R.string.Activate_License), getString(R.string.need_license_to_use_privacy),
                    "", getString(R.string.Activate), getString(R.string.cancel_dialog), true, false, new NotifyCallback() {
                        @Override
                        public void onNotify(int which) {
                            switch (which) {
                                case 0:
                                    Intent i = new Intent(AppActivity.this, PaymentWebViewOne.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    break;
                                case 1:
                                    premiumDialog.dismiss();
                                    break;
                            }
                        }
                    });
        } else {
            startActivity(new Intent(AppActivity.this, PrivacyAdvisorActivity.class));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    /**
     * With exactly one back-stack entry, the first menu item is checked and the hamburger
     * indicator restored before popping, since the pop leaves the base screen showing. With more
     * entries it only pops; with none, the default back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                getNavigationObject().getMenu().getItem(0).setChecked(true);
                drawerToggle.setDrawerIndicatorEnabled(true);
                getSupportFragmentManager().popBackStack();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each time the activity returns to the foreground, the first menu item is checked again and
     * notifyDialog is dismissed if it is showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getNavigationObject().getMenu().getItem(0).setChecked(true);
        if (notifyDialog != null) {
            if (notifyDialog.isShowing())
                notifyDialog.dismiss();
        }
    }


    /**
     * Handles notifyDialog's buttons. Button 1 dismisses it and re-checks the first item. Button 0
     * opens the system usage-access settings on Lollipop and later, whose result comes back as
     * USAGE_ACCESS_SETTINGS in onActivityResult. Other values do nothing.
     */
    @Override
    public void onNotify(int which) {
        switch (which) {
            case 1:
                notifyDialog.dismiss();
                getNavigationObject().getMenu().getItem(0).setChecked(true);
                break;
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), USAGE_ACCESS_SETTINGS);
                }
                break;
        }
    }

    /**
     * Above Lollipop, usage access must be granted, and on Marshmallow or later the overlay
     * permission as well; a missing one opens its permission screen instead of
     * AppLockMainActivity. On API 23 with usage access but no overlay permission,
     * SystemOverlayPermission opens. On API 22 with usage access, AppLockMainActivity opens. On
     * API 21 the strict greater-than test fails, so app lock opens with no checks.
     */
    public void applockPress() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (Utils.checkUsageStatsEnabled(this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        Intent i = new Intent(AppActivity.this, SystemOverlayPermission.class);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(AppActivity.this, AppLockMainActivity.class);
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(AppActivity.this, AppLockMainActivity.class);
                    startActivity(i);
                }
            } else {
                Intent i = new Intent(AppActivity.this, UsageAccessSettingPermission.class);
                startActivity(i);
            }
        } else {
            Intent i = new Intent(AppActivity.this, AppLockMainActivity.class);
            startActivity(i);
        }

    }

    /**
     * When DeviceAdmin is an active administrator, the password dialog guards AntiTheftActivity.
     * Otherwise the anti-theft preference editor is prepared and DeviceAdminPermission is opened.
     */
    public void antiTheftPress() {

        getNavigationObject().getMenu().getItem(0).setChecked(true);

        boolean active = devicePolicyManager.isAdminActive(mComponentName);
        if (active) {
            parentalLoginDialog(ANTI_THEFT_DIALOG);
        } else {

            antiTheftPreferences = new AntiTheftPreferences(this);
            // Kept in the field because onActivityResult writes the device-admin outcome through
            // this editor.
            prefEditor = antiTheftPreferences.prefsAntiTheft().edit();
            Intent i = new Intent(AppActivity.this, DeviceAdminPermission.class);
            startActivity(i);
        }
    }

    /**
     * ADMIN_INTENT results come from addAdmin; the outcome is stored under the adminactive key
     * with commit, which writes synchronously, and a toast reports success or failure.
     * USAGE_ACCESS_SETTINGS comes from onNotify.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ADMIN_INTENT:
                if (resultCode == RESULT_OK) {
                    prefEditor.putBoolean("com.elvalio.antitheft.adminactive", true);
                    prefEditor.commit();
                    Toast.makeText(getApplicationContext(), getString(R.string.registered_as_admin), Toast.LENGTH_SHORT).show();
                } else {
                    prefEditor.putBoolean("com.elvalio.antitheft.adminactive", false);
                    prefEditor.commit();
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_register_as_admin), Toast.LENGTH_SHORT).show();
                }
                break;
            case USAGE_ACCESS_SETTINGS:
                // On return from the usage-access settings, the first menu item is re-checked and
                // notifyDialog is dismissed.
                getNavigationObject().getMenu().getItem(0).setChecked(true);
                notifyDialog.dismiss();
            default:
        }
    }


    /**
     * Shows a non-cancelable dialog whose radio group sets languageToLoad. The listener is
     * attached before the saved language is pre-selected, so that setChecked call fires it and
     * seeds languageToLoad with the current choice.
     */
    void chooseYourLanguageDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.choose_language_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Utils.androidVersion() < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, the platform title divider, found by its system resource id, is
            // recoloured transparent.
            dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(getResources().getColor(R.color.colorTransparent));  //line color
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ((RadioGroup) dialog.findViewById(R.id.language_group)).setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.english:
                    languageToLoad = "en";
                    break;
                case R.id.russian:
                    languageToLoad = "ru";
                    break;
                case R.id.ukrainian:
                    languageToLoad = "uk";
                    break;
                default:
                    languageToLoad = "en";
            }
        });

        String langPref = Utils.getPrefStrVal(languagePreferences, "SELECTED_LANGUAGE");

        // Any stored value other than "en", "ru" or "uk" pre-selects English, which sets
        // languageToLoad to "en".
        switch (langPref) {
            case "en":
                ((RadioButton) dialog.findViewById(R.id.english)).setChecked(true);
                break;
            case "ru":
                ((RadioButton) dialog.findViewById(R.id.russian)).setChecked(true);
                break;
            case "uk":
                ((RadioButton) dialog.findViewById(R.id.ukrainian)).setChecked(true);
                break;
            default:
                ((RadioButton) dialog.findViewById(R.id.english)).setChecked(true);

        }

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        // The shared dialog layout needs the cancel button made visible for it to show here.
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(v -> dialog.dismiss());

        // OK acts only when the chosen code differs from the saved one, ignoring case. If "ru" is
        // saved and the user picks English, "en" differs from "ru", so "en" is saved and applied
        // and the activity restarts. If the user changes nothing, "ru" equals "ru" and the dialog
        // just closes.
        dialog.findViewById(R.id.ok).setOnClickListener(v -> {
            dialog.dismiss();
            if (!languageToLoad.equalsIgnoreCase("")) {
                String selectedLang = Utils.getPrefStrVal(languagePreferences, "SELECTED_LANGUAGE");
                if (!languageToLoad.equalsIgnoreCase(selectedLang)) {
                    Utils.savePrefStrVal(languagePreferences, "SELECTED_LANGUAGE", languageToLoad);
                    Utils.setLanguage(this, languageToLoad);

                    // Starting a new AppActivity and finishing this one rebuilds every view and
                    // the drawer in the new language.
                    Intent i = new Intent(AppActivity.this, AppActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });

    }

    /**
     * Compares the typed text with the stored session password using exact, case-sensitive equals.
     * A match opens ParentalControlActivity for PARENTAL_DIALOG or AntiTheftActivity for
     * ANTI_THEFT_DIALOG. A mismatch shows an info dialog. The dialog closes either way, so another
     * try means reopening it from the drawer.
     */
    public void parentalLoginDialog(final int id) {
        getNavigationObject().getMenu().getItem(0).setChecked(true);
        //custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.pc_login_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Utils.androidVersion() < Build.VERSION_CODES.LOLLIPOP) {
            dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(getResources().getColor(R.color.colorTransparent));  //line color
        }

        dialog.show();


        final EditText pass = (EditText) dialog.findViewById(R.id.editText1);


        Button okBtn = (Button) dialog.findViewById(R.id.submit);

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tempPass = pass.getText().toString();

                String storedPass = scanDB.getLoginSessionDetails().getPassword();

                if (tempPass.equals(storedPass)) {

                    dialog.dismiss();
                    Intent i = null;
                    switch (id) {
                        case PARENTAL_DIALOG:
                            i = new Intent(AppActivity.this, ParentalControlActivity.class);
                            break;
                        case ANTI_THEFT_DIALOG:
                            i = new Intent(AppActivity.this, AntiTheftActivity.class);
                            break;
                        default:
                            break;
                    }
                    startActivity(i);
                } else {
                    dialog.dismiss();
                    Utils.infoDialog(AppActivity.this, getString(R.string.Alert), getString(R.string.password_entered_incorrect));
                }

            }
        });
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(v -> dialog.dismiss());
    }


    /**
     * Asks the system to activate DeviceAdmin, showing device_admin_reason as the explanation; the
     * result returns to onActivityResult with ADMIN_INTENT.
     */
    private void addAdmin() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mComponentName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_reason));
        startActivityForResult(intent, ADMIN_INTENT);
    }


    /**
     * Explains device admin in a custom non-cancelable dialog. Its enable button closes the dialog
     * and calls addAdmin; cancel only closes it.
     */
    public void enableDeviceAdmin() {
        getNavigationObject().getMenu().getItem(0).setChecked(true);

        //custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.device_admin_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Utils.androidVersion() < Build.VERSION_CODES.LOLLIPOP) {
            dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(getResources().getColor(R.color.colorTransparent));  //line color
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        Button okBtn = (Button) dialog.findViewById(R.id.enable);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                addAdmin();
            }
        });
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        // if button is clicked, close the custom dialog
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

}
