package com.elvalio.reveantivirus.applock.appselect;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app-lock settings that the settings screen and the lock dialog write.
 */
public class PrefUtils {
    private final Context context;
    private final SharedPreferences prefs;

    public PrefUtils(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("com.elvalio.lock.prefs.default", Context.MODE_PRIVATE);
    }

    /** 1 for a password lock, 2 for a pattern lock; a password until a pattern is set. */
    public int getCurrentLockTypeInt() {
        return prefs.getString("pattern", null) != null ? 2 : 1;
    }

    public boolean getBoolean(int keyResId, int defaultResId) {
        return prefs.getBoolean(context.getString(keyResId), context.getResources().getBoolean(defaultResId));
    }
}
