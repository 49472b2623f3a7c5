package com.elvalio.reveantivirus.antitheft;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The anti-theft settings: which remote (web_*) and SMS (sms_*) commands are on, the trusted
 * number, whether device admin is active. Unset values read as null, false and 0.
 */
public class AntiTheftPreferences {
    private static final String PREFS_NAME = "ANTITHEFT_PREFS";
    private final SharedPreferences prefs;

    public AntiTheftPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences prefsAntiTheft() {
        return prefs;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }
}
