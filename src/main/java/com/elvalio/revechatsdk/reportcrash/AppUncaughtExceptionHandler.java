/*
 * Handles a thread's uncaught throwable: it prints the trace, starts ReveChatCrashActivity in a
 * new task with the throwable as the EXCEPTION extra, and then ends the process with exit status
 * 1.
 */
package com.elvalio.revechatsdk.reportcrash;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AppUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    Context context;
    private static final String TAG = "AppUncaughtException";

    public AppUncaughtExceptionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.d(TAG, "uncaughtException");
        ex.printStackTrace();

        Intent intent = new Intent(context, ReveChatCrashActivity.class);
        // The context given to the constructor need not be an Activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The throwable is stored as a Serializable extra; ReveChatCrashActivity.openMailActivity
        // reads it back under the same key.
        intent.putExtra(ReveChatCrashActivity.EXCEPTION, ex);


        context.startActivity(intent);
        System.exit(1); // kill off the crashed app
    }


}
