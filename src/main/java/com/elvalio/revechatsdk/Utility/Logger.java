package com.elvalio.revechatsdk.Utility;

import android.util.Log;

/**
 * android.util.Log wrapper for the chat library; ENABLED switches its output off.
 */
public class Logger {

    public static boolean ENABLED = true;

    public static void logDebug(String tag, String msg) {
        if (ENABLED) Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        if (ENABLED) Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        if (ENABLED) Log.e(tag, String.valueOf(msg));
    }

    public static void logStackTrace(String tag, Exception e) {
        if (ENABLED) Log.e(tag, Log.getStackTraceString(e));
    }
}
