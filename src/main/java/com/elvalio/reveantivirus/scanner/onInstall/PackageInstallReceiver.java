/*
 * Declares a broadcast receiver whose onReceive body is empty, so every broadcast it gets is
 * ignored, and its scanDB field is never assigned.
 */
package com.elvalio.reveantivirus.scanner.onInstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.reveantivirus.db.DBHelper;

public class PackageInstallReceiver extends BroadcastReceiver {

    DBHelper scanDB;
    @Override
    public void onReceive(final Context context, Intent intent) {

    }


}
