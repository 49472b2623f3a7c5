package com.elvalio.reveantivirus.applock.appselect;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app lock's password and pattern as stored in the app-lock settings; null when not set.
 */
public class LockPreferences {
    public String password;
    public String pattern;

    public LockPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.elvalio.lock.prefs.default", Context.MODE_PRIVATE);
        password = prefs.getString("password", null);
        pattern = prefs.getString("pattern", null);
    }
}
