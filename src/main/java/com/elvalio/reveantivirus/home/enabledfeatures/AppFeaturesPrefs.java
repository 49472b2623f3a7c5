/*
 * Stores per-feature on/off flags, a feature expiry time and a payment page address in one
 * SharedPreferences file named by FEATURE_PREFS, opened with mode 0 (MODE_PRIVATE) on every call.
 * Callers pick a feature by one of the int codes SCAN_STATUS to PARENTAL_STATUS, and each save/get
 * pair maps a code to the same boolean key, so a flag written with a code is read back with that
 * code. The class keeps no state of its own; each method re-opens the file through the Context it
 * is given.
 */
package com.elvalio.reveantivirus.home.enabledfeatures;

import android.content.Context;
import android.content.SharedPreferences;

public class AppFeaturesPrefs {
    public static final String FEATURE_PREFS = "feature_prefs";

    public static final String PREF_SCAN_ENABLED = "scan_enabled";
    public static final String PREF_PRIVACY_ENABLED = "privacy_enabled";
    public static final String PREF_ANTITHEFT_ENABLED = "antitheft_enabled";
    public static final String PREF_MOBILE_REPORT_ENABLED = "mobile_report_enabled";
    public static final String PREF_PC_REPORT_ENABLED = "pc_report_enabled";
    public static final String PREF_APPLOCK_ENABLED = "applock_enabled";
    public static final String PREF_PARENTAL_ENABLED = "parental_enabled";

    /**
     * Codes 0 to 6 only select a key in saveFeatureEnableStatus and getFeatureEnableStatus; the
     * codes themselves are never stored, only the matching PREF_*_ENABLED flag.
     */
    public static final int SCAN_STATUS = 0;
    public static final int PRIVACY_STATUS = 1;
    public static final int ANTITHEFT_STATUS = 2;
    public static final int MOBILE_REPORT_STATUS = 3;
    public static final int PC_REPORT_STATUS = 4;
    public static final int APPLOCK_STATUS = 5;
    public static final int PARENTAL_STATUS = 6;

    public static final String PREF_EXPIRE_TIME = "feature_expire_time";
    public static final String PREF_PAYMENT_URL = "feature_payment_url";

    /**
     * Maps the code to its key and writes the flag. A code outside 0 to 6 matches no case, so
     * nothing is put, but commit still runs. commit writes synchronously and its boolean result is
     * ignored.
     */
    public void saveFeatureEnableStatus(Context context, int status, boolean featuerStatus) {
        SharedPreferences prefs = context.getSharedPreferences(FEATURE_PREFS, 0);
        SharedPreferences.Editor editor = prefs.edit();

        switch (status) {
            case SCAN_STATUS:
                editor.putBoolean(PREF_SCAN_ENABLED, featuerStatus);
                break;
            case PRIVACY_STATUS:
                editor.putBoolean(PREF_PRIVACY_ENABLED, featuerStatus);
                break;
            case ANTITHEFT_STATUS:
                editor.putBoolean(PREF_ANTITHEFT_ENABLED, featuerStatus);
                break;

            case MOBILE_REPORT_STATUS:
                editor.putBoolean(PREF_MOBILE_REPORT_ENABLED, featuerStatus);
                break;

            case PC_REPORT_STATUS:
                editor.putBoolean(PREF_PC_REPORT_ENABLED, featuerStatus);
                break;

            case APPLOCK_STATUS:
                editor.putBoolean(PREF_APPLOCK_ENABLED, featuerStatus);
                break;

            case PARENTAL_STATUS:
                editor.putBoolean(PREF_PARENTAL_ENABLED, featuerStatus);
                break;
        }

        editor.commit();
    }

    /**
     * Reads the flag for the code. It returns false both for a code outside 0 to 6, because
     * featureStatus starts false, and for a key never saved, because every getBoolean default is
     * false. For example, getFeatureEnableStatus(ctx, 5) before any save gives false.
     */
    public boolean getFeatureEnableStatus(Context context, int status) {
        SharedPreferences prefs = context.getSharedPreferences(FEATURE_PREFS, 0);

        boolean featureStatus = false;
        switch (status) {
            case SCAN_STATUS:
                featureStatus = prefs.getBoolean(PREF_SCAN_ENABLED, false);
                break;
            case PRIVACY_STATUS:
                featureStatus =  prefs.getBoolean(PREF_PRIVACY_ENABLED, false);
                break;
            case ANTITHEFT_STATUS:
                featureStatus = prefs.getBoolean(PREF_ANTITHEFT_ENABLED, false);
                break;

            case MOBILE_REPORT_STATUS:
                featureStatus =  prefs.getBoolean(PREF_MOBILE_REPORT_ENABLED, false);
                break;

            case PC_REPORT_STATUS:
                featureStatus = prefs.getBoolean(PREF_PC_REPORT_ENABLED, false);
                break;

            case APPLOCK_STATUS:
                featureStatus = prefs.getBoolean(PREF_APPLOCK_ENABLED, false);
                break;

            case PARENTAL_STATUS:
                featureStatus = prefs.getBoolean(PREF_PARENTAL_ENABLED, false);
                break;
        }

        return featureStatus;
    }

    /**
     * Stores the expiry value as a long under PREF_EXPIRE_TIME, replacing any earlier value. The
     * write is synchronous through commit.
     */
    public void saveFeatureExpireTime(Context context, long time) {
        SharedPreferences prefs = context.getSharedPreferences(FEATURE_PREFS, 0);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong(PREF_EXPIRE_TIME, time);

        editor.commit();
    }

    public long getFeatureExpireTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FEATURE_PREFS, 0);

        // Returns 0 when no expiry has been saved.
        return prefs.getLong(PREF_EXPIRE_TIME, 0);
    }

    /**
     * Stores the payment page address. With SharedPreferences, a null url removes the key, so
     * getPaymentUrl returns null again.
     */
    public void savePaymentUrl(Context context, String url) {
        SharedPreferences prefs = context.getSharedPreferences(FEATURE_PREFS, 0);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PREF_PAYMENT_URL, url);

        editor.commit();
    }

    public String getPaymentUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FEATURE_PREFS, 0);
        // Returns null when no address is stored. PaymentWebViewOne treats null as the cue to log
        // in to the server before it loads the page.
        String url = prefs.getString(PREF_PAYMENT_URL, null);
        return url;
    }


}
