/*
 * Static helpers shared across an Android app: preference storage, date and elapsed-time text,
 * dialogs, toasts and snackbars, device and network queries, JSON decoding of phone-number
 * records, and decoding a subscription bitmask into per-feature switches. All methods are static
 * and need no setup. State shared between calls sits in the three preset date formatters and in
 * lastInfoToast. Each dialog builder inflates its layout, shows the dialog and then returns it, so
 * callers receive a dialog that is already on screen. saveFeatures is the one path that writes
 * several stores in order: feature flags first, then expiry time, then the optional payment URL.
 */
package com.elvalio.reveantivirus.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.accountkit.internal.AccountKitController;
import com.google.android.material.snackbar.Snackbar;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.dto.NumberDTO;
import com.elvalio.reveantivirus.home.enabledfeatures.AppFeaturesPrefs;
import com.elvalio.reveantivirus.login.OTPCreationActivity;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

/**
 * Stateless utility class; every member is static and there is no instance state.
 */
public class Utils {

    public static final String ACTIVITY_TAG = "activity";
    public static final String DB_LOG_TAG ="db";
    public static final String SCAN_TAG = "scan ";
    public static final String PC_LOG_TAG = "pc";
    public static final String APPLOCK_TAG = "lock";
    /**
     * Compile-time switch checked by myLogs; when false, no debug lines are written through that
     * helper.
     */
    private static final boolean SHOW_LOG_TAG = true;
    public static final String TAG = "anti_utils";
    /**
     * Ten minutes in milliseconds (10 × 60 × 1000 = 600,000). Public and non-final, so any caller
     * can change it at runtime.
     */
    public static long TIMEOUT_IN_MILLIS_USERLIST = 10 * 60 * 1000;
    public static long TIMEOUT_IN_MILLIS_USER_SETTINGS = 0;

    /**
     * These formatters are created once when the class loads, using the default locale current at
     * that moment, and are reused by every call to the getFormated* methods below.
     */
    private static SimpleDateFormat dateFormater = new SimpleDateFormat("h:mm a");
    private static SimpleDateFormat dateFormaterOne = new SimpleDateFormat("EEE, d MMM yyyy  h:mm a");
    private static SimpleDateFormat dateFormatTwo = new SimpleDateFormat("EEE, d MMM yyyy");

    /**
     * Fixed English fallback message that callers can show to the user.
     */
    public static final String errorString = "Something went wrong, Please try again.";
    /**
     * Preference key names; the values stored under them are read and written through the save/get
     * helpers below.
     */
    public  static final String COUNTRY_CODE="COUNTRY_CODE";
    public  static final String MOBILE_NO="MOBILE_NO";
    public static final String SELECTED_LANGUAGE="SELECTED_LANGUAGE";
    public static final String IS_APPLOCK_ALERT="IS_APPLOCK_ALERT";
    public static final String IS_PRIVACY_ALERT="IS_PRIVACY_ALERT";

    public static final String LANGUAGE_PREF="LANGUAGE_PREF";
    public static final String DIALOG_PREF="DIALOG_PREF";

    /**
     * Builds a Locale from the language code in str and applies it to two Resources objects: the
     * one from ctx and the application context's one taken from AccountKitController. Strings
     * looked up through either one then follow the new language.
     */
    public static void setLanguage(Context ctx, String str){
        Resources res = ctx.getResources();
        // Change locale settings in the app.
        Configuration conf = res.getConfiguration();
        Locale newLocale = new Locale(str);
        // API 17 and later use setLocale; older releases only offer the public locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(newLocale);
        }else {
            conf.locale = newLocale;
        }
        // Without updateConfiguration the edited Configuration object has no effect on later
        // resource lookups.
        res.updateConfiguration(conf, res.getDisplayMetrics());

        Resources rs = AccountKitController.getApplicationContext().getResources();
        Configuration configuration = rs.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(newLocale);
        }else {
            configuration.locale = newLocale;
        }
        rs.updateConfiguration(configuration, rs.getDisplayMetrics());
    }




    /**
     * MODE_PRIVATE keeps the file readable only by this app; the same name always returns the same
     * store.
     */
    public static SharedPreferences createPreference(Context ctx, String name) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Each save helper does nothing when sf is null. The matching get helpers do not check for
     * null, so sf must be non-null when reading.
     */
    public static void savePrefBolVal(SharedPreferences sf, String str, boolean b){
        if (null != sf)
            sf.edit().putBoolean(str, b).apply();
    }

    public static boolean getPrefBolVal(SharedPreferences sf, String str){
        // Returns false when the key has never been saved.
        return sf.getBoolean(str, false);
    }

    public static void savePrefStrVal(SharedPreferences sf, String str, String val){
        if (null != sf)
            sf.edit().putString(str, val).apply();
    }

    public static String getPrefStrVal(SharedPreferences sf, String str){
        // Returns an empty string when the key has never been saved.
        return sf.getString(str, "");
    }
    public static void clearPreferences(SharedPreferences sf) {
        if (null != sf)
            sf.edit().clear().apply();
    }

    public static void sop(String val) {
        System.out.println(val);
    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap. Bitmap.createBitmap
     * rejects zero or negative sizes, so the drawable must report a positive intrinsic width and
     * height.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    public static void toastShort(Context mContext, String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(Context mContext, String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }


    /**
     * Puts fragment into R.id.flContent and commits the caller's transaction, which must not have
     * been committed yet. When bool is true the screen is treated as a child: the drawer icon is
     * hidden, the entry goes on the back stack and the drawer is locked shut. When false the
     * drawer icon and swipe are restored and nothing is pushed.
     */
    public static void changeFragment(AppCompatActivity actInstance, ActionBarDrawerToggle mActionBarDrawerToggle, DrawerLayout drawer, FragmentTransaction fragmentTransaction, Fragment fragment, boolean bool) {
        fragmentTransaction.replace(R.id.flContent, fragment);

        if (bool) {
            mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            actInstance.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            fragmentTransaction.addToBackStack(null);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
            actInstance.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // syncState redraws the toggle icon so it matches the drawer's current open or closed
            // state after the indicator is turned back on.
            mActionBarDrawerToggle.syncState();
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        // Commit comes last so that the back-stack choice above is part of this transaction.
        fragmentTransaction.commit();
    }

    public static void myLogs(String key, String value) {
        if (SHOW_LOG_TAG) {
            Log.d(key, value);
        }
    }

    /**
     * Formats epoch milliseconds as day-month-year with 24-hour time to the second, in the default
     * time zone.
     */
    public static String getFormattedDate(long longtime) {
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String dateString = df.format(longtime);
        return dateString;
    }

    /**
     * Returns a whole-day count followed by the localized days_remaining text. Example: times 36
     * hours apart give diff = 129,600,000 ms, which is 1 day, so the result is "1 " plus that
     * string. A zero or negative day count gives "0 ". The result is an empty string if parsing
     * fails.
     */
    public static String getDaysBetweenDates(Context c, long lastScan, long currentTime) {
        Utils.myLogs(SCAN_TAG, "Previous Time : " + lastScan + " Current Time : " + currentTime);
        // Formatting both times and parsing them back drops the milliseconds, so the difference is
        // taken between times truncated to the second.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String firstTime = format.format(lastScan);
        String secondTime = format.format(currentTime);
        Date d1 = null;
        try {
            d1 = format.parse(firstTime);
            Date d2 = format.parse(secondTime);

            long diff = d2.getTime() - d1.getTime();

            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);

            return diffDays > 0 ? diffDays + " " + c.getString(R.string.days_remaining) : "0 " + c.getString(R.string.days_remaining);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Integer division truncates toward zero. For example, 47 hours apart gives 1, and the reverse
     * order gives -1.
     */
    public static int daysBetween(Date startDate, Date endDate) {
        return (int) ((endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24));
    }

    /**
     * Returns only the four-digit year with a leading space, such as " 2020" style output, in the
     * device's default zone.
     */
    public static String getFormatedYear(long longtime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy");
        df.setTimeZone(TimeZone.getDefault());
        String dateString = " " + df.format(new Date(longtime));
        return dateString;
    }

    /**
     * Both inputs must match "dd-MM-yyyy HH:mm:ss", as produced by getFormattedDate. The result is
     * an empty string if either fails to parse.
     */
    public static String getLastScanTime(Context c, String lastScan, String currentTime) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Date d1 = null;
        try {
            d1 = format.parse(lastScan);
            Date d2 = format.parse(currentTime);

            long diff = d2.getTime() - d1.getTime();

            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);

            // Picks the largest nonzero unit. Example: a 125,000 ms gap has days 0, hours 0 and
            // minutes 2, so it gives "2 " plus minutes_ago. A 3,725,000 ms gap has hours 1, so it
            // gives "1 " plus hours_ago. When lastScan is later than currentTime every unit is
            // zero or negative, so the seconds branch is taken.
            return diffDays <= 0 && diffHours <= 0 && diffMinutes <= 0 ? diffSeconds + " " + c.getString(R.string.second_ago) : (diffDays <= 0 && diffHours <= 0 ? diffMinutes + " " + c.getString(R.string.minutes_ago) : (diffDays <= 0 ? diffHours + " " + c.getString(R.string.hours_ago) : diffDays + " " + c.getString(R.string.days_ago)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns true only when all three hold: the device runs Lollipop or later, the usage-stats
     * app-op is MODE_ALLOWED, and a daily query over the last ten seconds returns a non-empty
     * list. Permission alone is not enough if the query comes back empty.
     */
    public static boolean checkUsageStatsEnabled(Context c) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;

        AppOpsManager appOps = (AppOpsManager) c.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null)
            return false;
        // checkOpNoThrow returns a mode instead of throwing when the op is not granted.
        int mode = appOps.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), c.getPackageName());
        if (mode != AppOpsManager.MODE_ALLOWED)
            return false;

        long time = System.currentTimeMillis();
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) c.getSystemService(Context.USAGE_STATS_SERVICE);
        // The window is the ten seconds ending now (1000 × 10 ms). With INTERVAL_DAILY the
        // platform returns the daily buckets that overlap that window.
        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);
        return stats != null && !stats.isEmpty();
    }

    /**
     * Lowercases the whole string, then uppercases the first character, so "HELLO World" becomes
     * "Hello world". The string must be non-null and non-empty, because charAt(0) throws on an
     * empty string.
     */
    public static String sentenceCase(String string) {
        String temp = string.toLowerCase();
        return Character.toString(temp.charAt(0)).toUpperCase() + temp.substring(1);
    }

    public static String getFormatedTime(long longtime) {
        // Each of these three formatters prefixes its output with a space, so callers can append
        // it directly to a label.
        String dateString = " " + dateFormater.format(new Date(longtime));
        return dateString;
    }

    public static String getFormatedDateTime(long longtime) {
        String dateString = " " + dateFormaterOne.format(new Date(longtime));
        return dateString;
    }

    public static String getFormatedDateOnly(long longtime) {
        String dateString = " " + dateFormatTwo.format(new Date(longtime));
        return dateString;
    }

    /**
     * Shows a dialog that cannot be cancelled and has a single OK button that dismisses it. It
     * sets the head and body text and returns the dialog, which is already showing.
     */
    public static Dialog infoDialog(final Context context, String head, String textOne) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.c_info_dialog);

        if (Utils.androidVersion() < Build.VERSION_CODES.LOLLIPOP) {
            // On releases before Lollipop the platform title divider is looked up by name and
            // tinted transparent so no line shows above the custom layout.
            dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
        }

        (dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        final TextView headV = (TextView) dialog.findViewById(R.id.head);
        final TextView textOneV = (TextView) dialog.findViewById(R.id.textOne);
        headV.setText(head);
        textOneV.setText(textOne);
        final Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setText(context.getString(R.string.OK));
        // LinearLayout.LayoutParams takes pixel values, so the button is 250 by 135 px whatever
        // the screen density.
        cancel.setLayoutParams(new LinearLayout.LayoutParams(250, 135));
        cancel.setOnClickListener(view -> dialog.dismiss());
        return dialog;
    }

    /**
     * Shows the about layout with the app's version name prefixed by the localized Version label.
     * If the package lookup fails, the version line is left blank.
     */
    public static Dialog aboutDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.activity_about);

        if (Utils.androidVersion() < Build.VERSION_CODES.LOLLIPOP) {
            dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
        }

        (dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        TextView version = dialog.findViewById(R.id.version);
        try {

            PackageManager pManager = context.getPackageManager();
            PackageInfo pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
            int verCode = pInfo.versionCode;
            version.setText(context.getString(R.string.Version) + " " + pInfo.versionName);

        } catch (Exception e) {
            version.setText("");
        }

        ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(view -> dialog.dismiss());
        return dialog;
    }

    /**
     * Shows the privacy-policy layout in a dialog that cannot be cancelled; only the cancel button
     * closes it.
     */
    public static Dialog privacyDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.activity_privacy_policy);

        if (Utils.androidVersion() < Build.VERSION_CODES.LOLLIPOP) {
            dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
        }

        (dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        final Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Returns 0 if the package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        int verCode = 0;
        try {
            PackageManager pManager = context.getPackageManager();
            PackageInfo pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
            verCode = pInfo.versionCode;
        } catch (Exception e) {
        }
        return verCode;
    }

    /**
     * Returns the localized Version label plus the version name, or an empty string if the lookup
     * fails.
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageManager pManager = context.getPackageManager();
            PackageInfo pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
            version = context.getString(R.string.Version) + " " + version;
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Returns a lowercase two-letter ISO country code. The SIM's country is used first. If it is
     * not usable, the network's country is used, but only on non-CDMA phones. Returns null when
     * neither gives two letters, when there is no TelephonyManager, or when any call throws.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm != null ? tm.getSimCountryIso() : null;
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Submit reports 0 and cancel reports 1 to notifyObj. Neither button dismisses the dialog, so
     * the callback must. The flags only ever make textOne and textTwo visible, so when a flag is
     * false the layout's own visibility applies.
     */
    public static Dialog notifyDialog(final Context context, String head, String textOne, String textTwo, final String submitTxt, final String cancelTxt, boolean isVisibleTextOne, boolean isVisibleTextTwo, NotifyCallback notifyObj) {
        // The returned dialog is already showing. Callers need this reference so their
        // NotifyCallback can dismiss it.
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.c_notify_dialog);
        (dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (Utils.androidVersion() < Build.VERSION_CODES.LOLLIPOP) {
            dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
        }

        (dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        final TextView headV = (TextView) dialog.findViewById(R.id.head);
        final TextView textOneV = (TextView) dialog.findViewById(R.id.textOne);
        final TextView textTwoV = (TextView) dialog.findViewById(R.id.textTwo);
        headV.setText(head);
        textOneV.setText(textOne);
        textTwoV.setText(textTwo);
        if (isVisibleTextOne)
            textOneV.setVisibility(View.VISIBLE);
        if (isVisibleTextTwo)
            textTwoV.setVisibility(View.VISIBLE);
        final Button di_submit = (Button) dialog.findViewById(R.id.submit);
        di_submit.setText(submitTxt);
        di_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyObj.onNotify(0);
            }
        });
        final Button di_cancel = (Button) dialog.findViewById(R.id.cancel);
        di_cancel.setText(cancelTxt);
        di_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyObj.onNotify(1);
            }
        });
        return dialog;
    }

    /**
     * Counts any active network as connected, whatever its state. checkInternetConnection below
     * instead requires a network in the CONNECTED state.
     */
    public static boolean isNetworkConnected(Context mCtx) {
        ConnectivityManager conMgr = (ConnectivityManager) mCtx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return netInfo != null;

    }

    /**
     * Example: manufacturer "maker" with model "X1" gives "Maker X1". If the model already starts
     * with the manufacturer string, only the model is capitalized. The match is case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Returns an empty string for null or empty input. Only the first character changes, and the
     * string is returned unchanged if that character is already uppercase.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * On Marshmallow and later the address is read from the network interfaces. On older releases
     * it comes from WifiManager, and the fixed default string is returned when the manager or its
     * address is null.
     */
    public static String getMACAddress(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getMarshmallowMac();
        } else {
            String macAddress = "02:00:00:00:00:00";
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                String address = wifiManager.getConnectionInfo().getMacAddress();
                if (address != null) {
                    macAddress = address;
                }
            }
            return macAddress;
        }
    }

    /**
     * Looks for the interface named wlan0, ignoring case. Returns an empty string if that
     * interface has no hardware address, and the fixed default string if no such interface exists
     * or enumeration throws.
     */
    private static String getMarshmallowMac() {
        try {
            List<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface
                            .getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = nif.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        // %02X on a byte prints its unsigned value as two uppercase hex digits, so
                        // bytes {0x0A, -1} build "0A:FF:".
                        buf.append(String.format("%02X:", aMac));
                    }
                    if (buf.length() > 0) {
                        // Removes the trailing colon left by the loop; the length check covers a
                        // zero-length address.
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        } catch (Exception e) {
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Takes the SHA-256 digest of the input's bytes in the platform default charset and wraps the
     * 32 raw digest bytes in a String using that same charset. Any exception, including a null
     * input, is logged and returns an empty string.
     */
    public static String hashImei(String imei) {
        String uniqueID = "";
        try {
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("SHA-256");
            digest.update(imei.getBytes());
            uniqueID = new String(digest.digest());
        } catch (Exception e) {
            myLogs(TAG, Log.getStackTraceString(e));
        }
        return uniqueID;
    }


    public static int androidVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Expects a JSON array of objects with numberId, countryCode, number, timestamp and status
     * fields. On any parse or missing-field error the exception is printed and the records decoded
     * so far are returned. An empty array gives an empty list.
     */
    public static ArrayList<NumberDTO> parseNumberResponse(String response) {

        ArrayList<NumberDTO> numberDTOS = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(response);

            if (jArray.length() != 0) {

                Utils.myLogs("login", "************************PARSED LIST ******************");

                for (int i = 0; i < jArray.length(); i++) {
                    NumberDTO number = new NumberDTO();

                    Log.e("", jArray.getJSONObject(i).getLong("numberId") + "\n" + (int) jArray.getJSONObject(i).getLong("countryCode") + "\n" + jArray.getJSONObject(i).getLong("number") + "\nVerify Status" + (byte) jArray.getJSONObject(i).getInt("status"));


                    number.setNumberID(jArray.getJSONObject(i).getLong("numberId"));
                    // countryCode is read as a long and narrowed to int, number is turned into its
                    // decimal text, and status is narrowed to a byte.
                    number.setCountryCode((int) jArray.getJSONObject(i).getLong("countryCode"));
                    number.setMobileNumber("" + jArray.getJSONObject(i).getLong("number"));
                    number.setTimestamp(jArray.getJSONObject(i).getLong("timestamp"));
                    number.setVerifyStatus((byte) jArray.getJSONObject(i).getInt("status"));

                    // Index i always equals the current list size here, so this call appends.
                    numberDTOS.add(i, number);

                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return numberDTOS;
    }


    /**
     * Holds the most recent toast from displayInfoToast so the next call can cancel it; it is
     * shared across all callers.
     */
    private static Toast lastInfoToast;

    /**
     * Cancels both the passed toast and the last one shown here, then shows a new short toast.
     * Reassigning t does not change the caller's variable; only lastInfoToast tracks the new
     * toast.
     */
    public static void displayInfoToast(Context context, Toast t, String message) {
        if (null != t)
            t.cancel();
        if (null != lastInfoToast)
            lastInfoToast.cancel();
        t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        lastInfoToast = t;
        t.show();
    }

    public static void showInfoSnackBar(Context c, View view, String msg) {
        // c must be an Activity because of the cast. The bar is anchored to that activity's
        // android.R.id.content view.
        Snackbar snackbar = Snackbar.make(((Activity) c).getWindow().getDecorView().findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(c.getResources().getColor(R.color.textOrange));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(c, R.color.snackBarBg));
        // R.id.snackbar_text is the Material library's message view inside the snackbar; it is
        // recoloured here to the app's colour.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(c.getResources().getColor(R.color.snackBarText));
        snackbar.show();
    }

    /**
     * The snackbar stays until its action is tapped. Tapping it dismisses the bar and starts
     * OTPCreationActivity from c.
     */
    public static void showActionSnackBar(final Context c, String action, View view, String msg) {
        final Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                c.startActivity(new Intent(c, OTPCreationActivity.class));
            }

        });

        snackbar.setActionTextColor(c.getResources().getColor(R.color.textOrange));

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(c, R.color.snackBarBg));
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(c.getResources().getColor(R.color.snackBarText));
        snackbar.show();
    }

    public static void hideSoftKeyboard(AppCompatActivity act) {
        // Does nothing when no view has focus, since a window token is needed to hide the
        // keyboard.
        if (act.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED. Returns false when none does, or when
     * the manager or list is null.
     */
    public static boolean checkInternetConnection(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            if (ni != null)
                for (int i = 0; i < ni.length; i++) {
                    if ((ni[i].getState() == NetworkInfo.State.CONNECTED))
                        return true;
                }
        }
        return false;
    }

    /**
     * Decodes feature_attribute bit by bit into feature enable flags, then saves the expiry time
     * and, if it is non-null, the payment URL. Example: 37 is binary 100101, so bits 0, 2 and 5
     * are set. Feature ids 0, 3, 6 and 4 are saved as enabled and ids 1, 2 and 5 as disabled.
     */
    public static void saveFeatures(Context context, AppFeaturesPrefs mAppFeaturesPrefs, long feature_attribute, long end_time, String url) {
        boolean[] index = new boolean[64]; // feature attribute must be long
        Log.e("saveFeatures", "saveFeatures-> featureAtt: " + feature_attribute + " ,end Time: " + end_time + " ,url: " + url);

        int i = 0;
        // The loop runs only while the value is positive, so a value with the top bit set leaves
        // every flag false. The unsigned shift moves each bit in turn into position 0 until no set
        // bits remain.
        while (feature_attribute > 0) {
            long de_attribute = feature_attribute & 1;
            Utils.sop("saveFeatures->check=" + i + "," + feature_attribute + "," + de_attribute);
            if (de_attribute == 1) {
                index[i] = true;
            }
            i++;
            feature_attribute = feature_attribute >>> 1;
            Utils.sop("saveFeatures->check=2=" + feature_attribute);

        }

        // maps each attribute bit to the feature ids it enables
        for (int j = 0; j < 64; j++) {
            Log.e("saveFeatures", "saveFeatures-> Features status(" + j + ") is " + index[j]);
            // Only bits 0 to 5 map to features; the other iterations write nothing. Feature id 6
            // is written by bit 2 and then by bit 5, so bit 5's value is the one kept. For
            // example, 4 (bit 2 only) leaves id 6 disabled.
            switch (j) {
                case 0: {
                    mAppFeaturesPrefs.saveFeatureEnableStatus(context, 0, index[j]);
                    mAppFeaturesPrefs.saveFeatureEnableStatus(context, 3, index[j]);
                    break;
                }
                case 1: {
                    mAppFeaturesPrefs.saveFeatureEnableStatus(context, 1, index[j]);
                    break;
                }
                case 2: {
                    mAppFeaturesPrefs.saveFeatureEnableStatus(context, 6, index[j]);
                    break;
                }
                case 3: {
                    mAppFeaturesPrefs.saveFeatureEnableStatus(context, 2, index[j]);
                    break;
                }
                case 4: {
                    mAppFeaturesPrefs.saveFeatureEnableStatus(context, 5, index[j]);
                    break;
                }
                case 5: {
                    mAppFeaturesPrefs.saveFeatureEnableStatus(context, 6, index[j]);
                    mAppFeaturesPrefs.saveFeatureEnableStatus(context, 4, index[j]);
                    break;
                }
            }
        }

        // The expiry time is saved on every call. The URL is kept as before when url is null.
        mAppFeaturesPrefs.saveFeatureExpireTime(context, end_time);
        if (url != null) {
            mAppFeaturesPrefs.savePaymentUrl(context, url);
        }
    }
}
