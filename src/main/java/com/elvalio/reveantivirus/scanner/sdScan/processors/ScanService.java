/*
 * Runs as a foreground service that is controlled by the action string of each start intent. The
 * start action builds an ongoing notification: tapping it opens AppActivity, and its Stop button
 * sends the stop action back to this same service. The stop action removes that notification and
 * ends the service. Three other actions only log, and every path returns START_STICKY, so the
 * system may recreate the service after killing it.
 */
package com.elvalio.reveantivirus.scanner.sdScan.processors;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.home.AppActivity;

public class ScanService extends Service {


    private static final String LOG_TAG = "ForegroundService";

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }
        // Actions are compared by exact string equality, so callers and the notification's Stop
        // button must use these literals unchanged.
        if (intent.getAction().equals("com.truiton.foregroundservice.action.startforeground")) {
            Log.i(LOG_TAG, "Received Start Foreground Intent ");


            Intent notificationIntent = new Intent(this, AppActivity.class);
            notificationIntent.setAction("com.truiton.foregroundservice.action.main");
            // Tapping the notification launches AppActivity as the root of a fresh task and clears
            // any activities already in that task.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            // The Stop button targets this service rather than an activity, so its intent comes
            // back into onStartCommand and reaches the stopforeground branch below.
            Intent stopIntent = new Intent(this, ScanService.class);
            stopIntent.setAction("com.truiton.foregroundservice.action.stopforeground");
            PendingIntent stopPendingIntent = PendingIntent.getService(this, 0,
                    stopIntent, 0);

            // Decoded on every start action and scaled to 128 by 128 pixels, without filtering,
            // for the large icon.
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.apps_scan_icon);

            Notification notification = new NotificationCompat.Builder(this)
                    .setContentTitle("REVE Antivirus")
                    .setTicker("REVE Antivirus")
                    .setContentText("Scanner Running")
                    .setSmallIcon(R.drawable.ic_app_icon_x)
                    .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .addAction(android.R.drawable.ic_input_delete, "Stop",
                            stopPendingIntent).build();
            // The id 101 is fixed, so repeated start actions replace the same notification instead
            // of adding new ones.
            startForeground(101,
                    notification);
        } else if (intent.getAction().equals(
                "com.truiton.foregroundservice.action.prev")) {
            Log.i(LOG_TAG, "Clicked Previous");
        } else if (intent.getAction().equals(
                "com.truiton.foregroundservice.action.play")) {
            Log.i(LOG_TAG, "Clicked Play");
        } else if (intent.getAction().equals(
                "com.truiton.foregroundservice.action.next")) {
            Log.i(LOG_TAG, "Clicked Next");
        } else if (intent.getAction().equals(
                "com.truiton.foregroundservice.action.stopforeground")) {
            Log.i(LOG_TAG, "Received Stop Foreground Intent");
            // Passing true removes the notification before stopSelf ends the service.
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(LOG_TAG, "In onDestroy");
    }
}
