/*
 * Processes each push as JobIntentService work: onHandleWork passes the intent to onHandleIntent,
 * which keeps only non-empty GCM messages, requires a stored login session and a server validity
 * check, then parses the NOTIFICATION extra as an integer type. Anti-theft types go to
 * checkForAntiTheftMessage. Other types either broadcast to a resumed screen of the app or post a
 * tray notice through one of the send methods, and are then recorded in the database with the
 * unread count bumped. onHandleIntent sets context, db, serverPrefs, mNotificationManager and
 * channelId, which the helpers read, so they only work after it runs.
 */
package com.elvalio.reveantivirus.gcm;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.antitheft.AntiTheftPreferences;
import com.elvalio.reveantivirus.antitheft.util.WebAlarmService;
import com.elvalio.reveantivirus.antitheft.util.WebAntitheftUtils;
import com.elvalio.reveantivirus.antitheft.util.WipeTask;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.GcmDTO;
import com.elvalio.reveantivirus.home.AppActivity;
import com.elvalio.reveantivirus.reports.ReportsActivity;
import com.elvalio.reveantivirus.reports.pc.UserScanActivity;
import com.elvalio.reveantivirus.reports.web.WebUserActivity;
import com.elvalio.reveantivirus.server.RequestHandler;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ServerPrefs;

import java.util.HashMap;
import java.util.List;

/**
 * This class processes the push messages received by
 * {@link GCMBroadcastReceiver}. Most of the push messages processed by this service
 * show a notification in the notification area when the app is not on top.
 * In case the app is on top, the push is broadcast to it instead.
 * Anti Theft pushes are also handled by this class.
 */
public class GCMIntentService extends JobIntentService {

    /** TAG used for logging activities */
    public static final String TAG = "gcm_GCMIntentService";

    /** ID used to mark as notification for settings service */
    public static final int NOTIFICATION_SETTING_ID = 1;
    /** ID used to mark as notification for blocked url access */
    public static final int NOTIFICATION_BLOCK_ID = 2;
    /** ID used to mark as notification for threat found on pc */
    public static final int NOTIFICATION_THREAT_ID = 3;
    /** ID used to mark as notification for showing custom message */
    public static final int NOTIFICATION_CUSTOM_ID = 4;

    /** Map of the users with a url block notification */
    public static HashMap<Long, Integer> userBlockUrlMap = new HashMap<Long, Integer>();

    /** Map of the users with a threat found on pc notification */
    public static HashMap<Long, Integer> userThreatsMap = new HashMap<Long, Integer>();

    /**
     * Created anew for each message in onHandleIntent and read by checkForAntiTheftMessage to gate
     * each command.
     */
    AntiTheftPreferences antiTheftPreferences;
    /**
     * Shared by all send methods; each one replaces it with a fresh builder before posting.
     */
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;

    /**
     * Application context set at the start of onHandleIntent; the helpers decode bitmaps and start
     * services through it.
     */
    Context context;

    DBHelper db;
    ServerPrefs serverPrefs;

    /**
     * JobIntentService expects one fixed job id per service class across every enqueue; 1 is that
     * id here.
     */
    static final int SERVICE_JOB_ID = 1;
    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        // Called by GCMBroadcastReceiver with the push intent redirected to this class.
        enqueueWork(context, GCMIntentService.class, SERVICE_JOB_ID, work);
    }

    /**
     * Set on Android O and later by onCreate and then by onHandleIntent; on older versions it
     * stays empty, and those versions take no channel.
     */
    String channelId = "";

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(){
        String channelId = "my_service";
        String channelName = "My Background Service";
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(android.app.Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        System.out.println("AntitheftNotification: 122");
        // On Android O and later the service puts itself in the foreground under notification id
        // 1242 before any work is handled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel();

            android.app.Notification notification = new android.app.Notification.Builder(this, channelId)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.Antivirus_is_Running))
                    .setAutoCancel(true)
                    .build();

            startForeground(1242, notification);
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // JobIntentService runs this on its worker thread; all processing happens in
        // onHandleIntent.
        onHandleIntent(intent);
    }

    protected void onHandleIntent(@NonNull Intent intent){
        // Each field the helper methods read is initialised again here for every message.
        context = getApplicationContext();
        db = DBHelper.getInstance(context);
        serverPrefs = new ServerPrefs();
        antiTheftPreferences = new AntiTheftPreferences(context);

        Bitmap largeImage = BitmapFactory.decodeResource(context.getResources(),R.drawable.notification_large_icon);
        mNotificationManager = (NotificationManager)  getSystemService(Context.NOTIFICATION_SERVICE);
        // The tray notifications below go to the default channel; the my_service channel of the
        // foreground notice has importance NONE, which the user never sees.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = getString(R.string.default_notification_channel_id);
            mNotificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT));
        }
        builder = new NotificationCompat.Builder(this)
                .setLargeIcon(largeImage)
                .setSmallIcon(R.drawable.notify_large_icon)
                .setAutoCancel(true)
                .setContentTitle("REVE Antivirus");

        long pattern[] = {1000, 1000, 1000, 1000, 1000};
        builder.setVibrate(pattern);
        // Read once and passed to the dispatch and send methods, which take the type, title,
        // message, USER_ID, APP_ID and URL from it.
        final Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        // Only non-empty extras of the GCM message type are processed; any other message skips
        // straight to releasing the wake lock.
        if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_GCM.equals(messageType)) {
            Utils.myLogs(TAG, "Push message received is : " + extras.keySet());

            String notification_type = extras.getString(Notification.NOTIFICATION_TYPE);
            Utils.myLogs(GCMIntentService.TAG, "Notification type is : " + notification_type);
            // Holds this install's app id, compared below with the APP_ID of new-install and
            // service-change pushes.
            GcmDTO appRegisterDetails = db.getAppRegisterDetails();

            // Pushes are handled only while a login session id is stored.
            if(db.getLoginSessionDetails().getSessionID()!=null) {
                boolean verifyNotification = RequestHandler.verifyNotificationValid(context, extras);

                Utils.myLogs(GCMIntentService.TAG, "Notification is a valid notification? " + verifyNotification);

                // A push the server check rejects returns here, before any action or database
                // record.
                if (!verifyNotification) {
                    return;
                }

                // Turns the type string into a number, e.g. "3" becomes NOTIFY_BLOCKED_URL_ACCESS;
                // a missing or non-numeric type throws NumberFormatException.
                int pushTypeValue = Integer.parseInt(notification_type);
                Utils.myLogs(GCMIntentService.TAG, "pushTypeValue = " + pushTypeValue);

                // Types 7, 5, 10 and 9 are anti-theft commands; they skip the on-top check and are
                // not written to the notification database.
                if (pushTypeValue == Notification.NOTIFY_LOCATE_DEVICE
                        || pushTypeValue == Notification.NOTIFY_START_ALARM
                        || pushTypeValue == Notification.NOTIFY_WIPE_DEVICE
                        || pushTypeValue == Notification.NOTIFY_LOCK_DEVICE) {
                    Utils.myLogs(TAG, "Push Type is - Anti Theft push");
                    checkForAntiTheftMessage(extras, pushTypeValue);
                } else {
                    // Decides, for types 1 and 2 only, whether the push is broadcast to the
                    // visible app or shown in the tray.
                    boolean screenVisible = isOnTop();
                    String message = extras.getString(Notification.NOTIFICATION_MESSAGE);
                    String title = extras.getString(Notification.NOTIFICATION_TITLE);

                    // 1 marks the four recognised non-anti-theft types; custom and unknown types
                    // keep 0 but are still recorded.
                    int populateInDB = 0;


                    // Blocked-URL and threat pushes go to the tray even when the app is on top.
                    if (pushTypeValue == Notification.NOTIFY_BLOCKED_URL_ACCESS) {
                        Utils.myLogs(TAG, "Blocked Url Access Push");
                        sendBlockedUrlNotification(extras);
                        populateInDB = 1;
                    } else if (pushTypeValue == Notification.NOTIFY_THREAT_DETECTED) {
                        Utils.myLogs(TAG, "Threat Detected on PC Push");
                        sendThreatNotification(extras);
                        populateInDB = 1;
                    } else if (pushTypeValue == Notification.NOTIFY_NEW_INSTALL) {
                        Utils.myLogs(TAG, "New PC has been installed Push");
                        String newInstalledDeviceInfo = extras.getString("APP_ID");

                        // A push carrying this install's own app id came from this device and is
                        // dropped without a notice or record; with a stored app id of 42 the extra
                        // "42" matches.
                        if (extras.getString("APP_ID") != null && newInstalledDeviceInfo.equals(appRegisterDetails.getAppId() + "")) {
                            Utils.myLogs(TAG, "-----------PUSH FROM SAME PHONE-------------");
                            return;
                        } else {
                            Utils.myLogs(TAG, "----------PUSH FROM ANOTHER SOURCE---------");
                            // broadcast to the app if it is on top, otherwise show a notification in the tray

                            if (screenVisible) {
                                sendGCMIntent(context, pushTypeValue);
                            } else {
                                sendNotification(pushTypeValue, title, message);
                            }

                            populateInDB = 1;
                        }
                    } else if (pushTypeValue == Notification.NOTIFY_SERVICE_CHANGE) {
                        // Same-device check as for new installs: a matching APP_ID drops the push.
                        String newInstalledDeviceInfo = extras.getString("APP_ID");

                        if (extras.getString("APP_ID") != null && newInstalledDeviceInfo.equals(appRegisterDetails.getAppId() + "")) {
                            Utils.myLogs(TAG, "-----------PUSH FROM SAME PHONE-------------");
                            return;
                        } else {
                            Utils.myLogs(TAG, "----------PUSH FROM ANOTHER SOURCE---------");
                            // broadcast to the app if it is on top, otherwise show a notification in the tray
                            if (screenVisible) {
                                sendGCMIntent(context, pushTypeValue);
                            } else {
                                // USER_ID is parsed only on the tray path; a missing value throws
                                // NumberFormatException here.
                                long pc_id = Long.parseLong(extras.getString("USER_ID"));

                                sendServiceNotification(pc_id, pushTypeValue, title, message);
                            }

                            populateInDB = 1;
                        }
                    } else if (pushTypeValue == Notification.NOTIFY_UNINSTALL_ALERT) {
                        sendNotification(pushTypeValue, title, message);
                        populateInDB = 1;
                    } else {
                        // Only type 12 posts anything there; other unrecognised types, such as 6,
                        // post nothing but are still recorded with flag 0.
                        sendCustomNotification(pushTypeValue, title, message, extras.getString("URL"));
                    }
                    // Stores title, message and the current time, and bumps the unread count, for
                    // each non-anti-theft push not dropped above.
                    addNotificationToDatabase(populateInDB, title, message, System.currentTimeMillis());
                }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Each action runs only if its matching anti-theft preference is enabled; otherwise the push
     * is ignored.
     */
    public void checkForAntiTheftMessage(Bundle extras, int pushTypeValue) {
        System.out.println("AntitheftNotification: " + pushTypeValue);
        switch (pushTypeValue) {
            case Notification.NOTIFY_LOCATE_DEVICE:
                if (antiTheftPreferences.getBoolean("web_locate")) {
                    Utils.myLogs(TAG, "********LOCATE DEVICE ********");
                    // Locating is left to whatever receiver listens for this action; the push data
                    // is not passed on.
                    Intent locateIntent = new Intent("com.elvalio.antitheft.location");
                    sendBroadcast(locateIntent);
                }
                break;

            case Notification.NOTIFY_START_ALARM:
                if (antiTheftPreferences.getBoolean("web_alarm")) {
                    Utils.myLogs(TAG, "********ALARM DEVICE ********");
                    // The password from the push goes to the alarm service, as it goes to
                    // lockDevice for the lock command.
                    String password = extras.getString(Notification.attribute_password);
                    playAlarm(password);
                }
                break;

            case Notification.NOTIFY_LOCK_DEVICE:
                if (antiTheftPreferences.getBoolean("web_lock")) {
                    Utils.myLogs(TAG, "********LOCK DEVICE CALLED********");
                    String password = extras.getString(Notification.attribute_password);
                    WebAntitheftUtils.lockDevice(context, password);
                }
                break;

            case Notification.NOTIFY_WIPE_DEVICE:
                if (antiTheftPreferences.getBoolean("web_wipe")) {
                    Utils.myLogs(TAG, "********WIPE DEVICE CALLED********");
                    new WipeTask(context).execute();
                }
                break;
        }
    }

    public void playAlarm(String password) {
        Intent alarmServiceIntent = new Intent(context, WebAlarmService.class);
        // The alarm service receives "WEB" as its initiator and the push password.
        alarmServiceIntent.putExtra("INITIATOR", "WEB");
        alarmServiceIntent.putExtra("PASSWORD", password);

        // From Android O a background start must go through startForegroundService, after which
        // the started service has to call startForeground itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(alarmServiceIntent);
        } else {
            context.startService(alarmServiceIntent);
        }
    }

    public void sendGCMIntent(Context context, int responseCode) {
        // Reaches screens of the app that are resumed: subclasses of GCMActionActivity and
        // GCMActionFragment register for this action and pass the code to reloadData.
        Intent notifyIntent = new Intent();
        notifyIntent.setAction("GCM_RECEIVED_ACTION");
        notifyIntent.putExtra(Notification.RESPONSE_CODE, responseCode);
        context.sendBroadcast(notifyIntent);
    }

    /**
     * Posts the blocked-URL notice under fixed id 2, so a newer one replaces the previous one.
     */
    private void sendBlockedUrlNotification(Bundle extras) {
        long pc_id = Long.parseLong(extras.getString("USER_ID"));
        String body = extras.getString(Notification.NOTIFICATION_MESSAGE);
        String title = extras.getString(Notification.NOTIFICATION_TITLE);
        // The map counts distinct PCs, since each value is 1 and a repeated USER_ID overwrites its
        // key; pushes from PCs 5 then 8 give size 2 and open ReportsActivity, while two pushes
        // from PC 5 keep size 1 and open WebUserActivity.
        userBlockUrlMap.put(pc_id, 1);
        Bitmap largeImage = BitmapFactory.decodeResource(context.getResources(),R.drawable.notification_large_icon);
        builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.notify_large_icon)
                .setLargeIcon(largeImage)
                .setAutoCancel(true)
                .setContentTitle(title);
        Intent in = null;
        if (userBlockUrlMap.values().size() > 1) {
            in = new Intent(this, ReportsActivity.class);

            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(body));
            // Set Text
            builder.setContentText(body);
        } else {
            in = new Intent(this, WebUserActivity.class);

            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(body));
            // Set Text
            builder.setContentText(body);
        }
        // The opened activity receives every push extra, including USER_ID, plus isGCM set to
        // true.
        in.putExtras(extras);
        in.putExtra("isGCM", true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any pending intent for the same activity
        // and replaces its extras with these.
        PendingIntent pNotify = PendingIntent.getActivity(this, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pNotify);
        mNotificationManager.notify(NOTIFICATION_BLOCK_ID, builder.build());
    }

    /**
     * Threat notice on the same scheme as the blocked-URL one, tracked in userThreatsMap; it opens
     * UserScanActivity for one PC or ReportsActivity for several and posts under fixed id 3.
     */
    private void sendThreatNotification(Bundle extras) {
        long pc_id = Long.parseLong(extras.getString("USER_ID"));
        String body = extras.getString(Notification.NOTIFICATION_MESSAGE);
        String title = extras.getString(Notification.NOTIFICATION_TITLE);

        Bitmap largeImage = BitmapFactory.decodeResource(context.getResources(),R.drawable.notification_large_icon);
        builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.notify_large_icon)
                .setLargeIcon(largeImage)
                .setAutoCancel(true)
                .setContentTitle(title);
        Intent in = null;
        // Recording the PC before the size check means the current push counts; a first push gives
        // size 1.
        userThreatsMap.put(pc_id, 1);
        if (userThreatsMap.values().size() > 1) {
            in = new Intent(this, ReportsActivity.class);

            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(body));
            // Set Text
            builder.setContentText(body);
        } else {
            in = new Intent(this, UserScanActivity.class);
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(body));
            // Set Text
            builder.setContentText(body);
        }
        in.putExtras(extras);
        in.putExtra("isGCM", true);
        PendingIntent pNotify = PendingIntent.getActivity(this, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pNotify);
        mNotificationManager.notify(NOTIFICATION_THREAT_ID, builder.build());
    }

    /**
     * Shares notification id 1 with sendNotification, so either one replaces the other's notice;
     * the tap opens AppActivity with the push type as RESPONSE_CODE.
     */
    private void sendServiceNotification(long pc_id, int pushTypeValue,
                                         String title, String body) {

        Bitmap largeImage = BitmapFactory.decodeResource(context.getResources(),R.drawable.notification_large_icon);

        builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.notify_large_icon)
                .setLargeIcon(largeImage)
                .setAutoCancel(true)
                .setContentTitle(title);

        builder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(body));
        // Set Text
        builder.setContentText(body);

        Intent in = new Intent(this, AppActivity.class);
        in.putExtra(Notification.RESPONSE_CODE, pushTypeValue);
        // This and sendNotification both use request code 0 for AppActivity with
        // FLAG_UPDATE_CURRENT, so the pending intent carries the latest push type.
        PendingIntent pNotify = PendingIntent.getActivity(this, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pNotify);
        mNotificationManager.notify(NOTIFICATION_SETTING_ID, builder.build());
    }

    /**
     * Same as sendServiceNotification but with the app icon as small icon; used for new-install
     * pushes shown in the tray and for uninstall alerts.
     */
    private void sendNotification(int pushTypeValue, String title, String body) {

        Bitmap largeImage = BitmapFactory.decodeResource(context.getResources(),R.drawable.notification_large_icon);

        builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_app_icon_x)
                .setLargeIcon(largeImage)
                .setAutoCancel(true)
                .setContentTitle(title);

        builder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(body));
        // Set Text
        builder.setContentText(body);

        Intent in = new Intent(this, AppActivity.class);
        in.putExtra(Notification.RESPONSE_CODE, pushTypeValue);
        PendingIntent pNotify = PendingIntent.getActivity(this, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pNotify);
        mNotificationManager.notify(NOTIFICATION_SETTING_ID, builder.build());
    }

    //Check if the screen is on and the app is on top
    private boolean isOnTop() {
        ActivityManager.RunningTaskInfo foregroundTaskInfo = null;

        // Asking for one task returns only the task in front, whose top activity is checked below.
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) this
                .getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
        if (runningTasks.isEmpty()) {
            return false;
        }
        foregroundTaskInfo = runningTasks.get(0);
        ComponentName topActivity = foregroundTaskInfo.topActivity;

        PowerManager powerMgr = (PowerManager) this
                .getSystemService(POWER_SERVICE);

        // True only when the screen is on and that top activity belongs to the package
        // com.elvalio.reveantivirus.
        return powerMgr.isScreenOn()
                && topActivity.getPackageName().equalsIgnoreCase(
                "com.elvalio.reveantivirus");
    }

    /**
     * Only type 12 is handled; its URL extra goes to ChromeClient, which checks the address before
     * loading it.
     */
    private void sendCustomNotification(int pushTypeValue, String title, String body, String url) {
        Utils.myLogs(GCMIntentService.TAG, "sendCustomNotification "+url);
        switch (pushTypeValue) {
            case Notification.NOTIFY_CUSTOM_MESSAGE: {
                Intent notificationIntent = new Intent(this, ChromeClient.class);
                notificationIntent.putExtra("URL", url);

                Bitmap largeImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_large_icon);
                // FLAG_CANCEL_CURRENT discards the earlier pending intent, so a tap opens the new
                // URL rather than an old one.
                PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                builder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_app_icon_x)
                        .setLargeIcon(largeImage)
                        .setAutoCancel(true)
                        .setContentTitle(title);

                builder.setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(body));

                builder.setContentText(body).setContentIntent(intent);
                // Fixed id 4 means a new custom message replaces the previous one.
                mNotificationManager.notify(NOTIFICATION_CUSTOM_ID, builder.build());
            }
            break;
        }
    }


    /**
     * Stores the record, then reads, increments and saves the count kept by ServerPrefs; a stored
     * 3 becomes 4.
     */
    public void addNotificationToDatabase(int populateInDB, String title, String body, long dateTime) {
        db.addNotification(populateInDB, title, body,
                dateTime);

        int currentCount = serverPrefs
                .getNotifyCount(context);

        Utils.myLogs(GCMIntentService.TAG, "saved current count" + currentCount);
        // Save the updated count in a shared pref
        serverPrefs.saveNotifyCount(
                GCMIntentService.this,
                (currentCount + 1));
    }

    private boolean isNotificationVisible(int pushTypeValue) {
        Intent notificationIntent = new Intent(context, AppActivity.class);
        PendingIntent test = PendingIntent.getActivity(context, pushTypeValue,
                notificationIntent,
                PendingIntent.FLAG_NO_CREATE);

        return test != null;
    }
}
