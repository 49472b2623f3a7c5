/*
 * Turns on-install scan results from the Bitdefender scanner into a stored record and a
 * notification, and cancels that notification when the app is uninstalled. For a scan result it
 * needs a login session and reads only the first ResultInfo. It maps that result's code to a
 * message and a "Clean" or "infect" file type, then saves an OnInstallDTO with the current date
 * through DBHelper. Finally it posts a notification that opens MobileReportActivity. Notification
 * ids come from the package name's hashCode, which lets the package-removed branch find and cancel
 * the same notification.
 */
package com.elvalio.reveantivirus.scanner.onInstall;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bitdefender.scanner.ResultInfo;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.reports.mobile.ui.MobileReportActivity;
import com.elvalio.reveantivirus.scanner.allScan.Utils;

import java.util.ArrayList;

/**
 * Handles on-install apk scan results.
 */
public class MainReceiver extends BroadcastReceiver {

    private static boolean notified = false;
    /**
     * Channel id used by the notification builder and, on Android O and later, by the channel
     * created before each post.
     */
    String channelName = "reve_antivirus_service";
    DBHelper scanDB;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.bitdefender.scanner.ON_INSTALL_SCAN_RESULT": {
                String text = null;
                int notificationId = 0;

                // Fetched again on every broadcast, so the field is overwritten each time rather
                // than carried between receives.
                scanDB = DBHelper.getInstance(context);

                String sessionid = scanDB.getLoginSessionDetails().getSessionID();
                // Without a session id nothing is stored or shown, and the broadcast is dropped.
                if(sessionid != null) {
                    ArrayList<ResultInfo> list = (ArrayList<ResultInfo>) intent.getSerializableExtra("RESULT_LIST");
                    OnInstallDTO scanDTO = new OnInstallDTO();
                    // With a null or empty list the switch is skipped: text stays null,
                    // notificationId stays 0 and only the scan date is set. The record is still
                    // inserted and a notification is still posted.
                    if (list != null && list.size() > 0) {
                        ResultInfo firstResult = list.get(0);
                        // Code 0 means clean, and 1, 2, 4 and 8 each name a threat kind with
                        // sThreatName appended. Any other value is treated as an error whose text
                        // comes from Utils.getErrorText, and every non-zero code sets file type
                        // "infect". For example, result 4 for "com.example.app" gives
                        // "com.example.app is ADWARE with " followed by the threat name.
                        switch (firstResult.result) {
                            case 0:
                                text = firstResult.sPackage + " is CLEAN ";

                                scanDTO.setAppName(firstResult.sPackage);
                                scanDTO.setPackageName(firstResult.sPackage);
                                scanDTO.setFileType("Clean");
                                break;
                            case 1:
                                text = firstResult.sPackage + " is INFECTED with " + firstResult.sThreatName;

                                scanDTO.setAppName(firstResult.sPackage);
                                scanDTO.setPackageName(firstResult.sPackage);
                                scanDTO.setFileType("infect");
                                break;
                            case 2:
                                text = firstResult.sPackage + " is AGGRESSIVE ADWARE with " + firstResult.sThreatName;

                                scanDTO.setAppName(firstResult.sPackage);
                                scanDTO.setPackageName(firstResult.sPackage);
                                scanDTO.setFileType("infect");
                                break;
                            case 4:
                                text = firstResult.sPackage + " is ADWARE with " + firstResult.sThreatName;

                                scanDTO.setAppName(firstResult.sPackage);
                                scanDTO.setPackageName(firstResult.sPackage);
                                scanDTO.setFileType("infect");
                                break;
                            case 8:
                                text = firstResult.sPackage + " is TRACKWARE with " + firstResult.sThreatName;

                                scanDTO.setAppName(firstResult.sPackage);
                                scanDTO.setPackageName(firstResult.sPackage);
                                scanDTO.setFileType("infect");
                                break;
                            default:
                                // sPackage can be null here, so it is checked before building the
                                // text. A null package yields " ERROR:" plus the error text, with
                                // a leading space.
                                text = (firstResult.sPackage != null) ? (firstResult.sPackage + " "): " ";
                                text += "ERROR:" + Utils.getErrorText(firstResult.result);

                                scanDTO.setAppName(firstResult.sPackage);
                                scanDTO.setPackageName(firstResult.sPackage);
                                scanDTO.setFileType("infect");
                                break;
                        }
                        // Keying on the package's hashCode means a later result for the same
                        // package replaces its notification instead of adding another. A null
                        // package keeps id 0.
                        if (firstResult.sPackage != null) {
                            notificationId = firstResult.sPackage.hashCode();
                        }
                    }

                    scanDTO.setScanDate(com.elvalio.reveantivirus.utils.Utils.getFormattedDate(System.currentTimeMillis()));
                    scanDB.insertOninstallScanInfo(scanDTO);

                    // Casting currentTimeMillis to int keeps only the low 32 bits, so the value
                    // may be negative. It only has to differ between calls.
                    int i = (int) System.currentTimeMillis();

                    Intent iV = new Intent(context, MobileReportActivity.class);
                    iV.putExtra("result", scanDTO.getFileType());
                    // A distinct action on each call makes every intent unequal under
                    // Intent.filterEquals. As a result, PendingIntent.getActivity builds a new one
                    // carrying this result's extra instead of matching an earlier one with request
                    // code 0.
                    iV.setAction("myString" + i);
                    // If the report activity is already in the task, activities above it are
                    // closed and that instance receives the intent.
                    iV.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    // Nothing else creates the channel that channelName names.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(new android.app.NotificationChannel(channelName,
                                context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_DEFAULT));
                    }
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, iV, 0);
                    Notification notification = getBuilder(context, channelName, context.getString(R.string.app_name), text,
                            R.drawable.oninstall_notifiy_icon,false, contentIntent).build();
                    notificationManager.notify(notificationId, notification);

                }


            }
            break;

            case Intent.ACTION_PACKAGE_REMOVED: {
                // getDataString gives the URI form "package:<name>". Stripping the scheme leaves
                // the bare name, so its hashCode matches the id used when the result notification
                // was posted.
                String packageName = intent.getDataString();
                if (packageName == null) {
                    return;
                }
                packageName = packageName.replace("package:", "");
                int notificationId = packageName.hashCode();
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                notificationManager.cancel(notificationId);
            }
            break;
        }
    }

    /**
     * Builds a notification whose expanded view shows the full text through BigTextStyle and which
     * dismisses itself when tapped. The content intent is attached only when one is given.
     */
    private static NotificationCompat.Builder getBuilder(Context context, String channelId, String contentTitle, String contentText, int smallIcon, boolean isOngoing, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentText(contentText)
                .setContentTitle(contentTitle)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                .setSmallIcon(smallIcon)
                .setAutoCancel(true)
                .setOngoing(isOngoing)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        return builder;
    }

}
