package com.elvalio.revechatsdk.Utility;

import android.util.Log;

/**
 * android.util.Log wrapper for the chat library.
 */
public class Logger {

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logStackTrace(String tag, Exception e) {
        Log.e(tag, Log.getStackTraceString(e));
    }
}
