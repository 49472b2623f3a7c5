/*
 * Receives Firebase Cloud Messaging pushes and turns them into device actions, broadcasts, system
 * notifications and stored notification records. onMessageReceived hands every message that has a
 * notification or data part to sendMessageNotification. That method first sets the shared context,
 * db, serverPrefs, antiTheftPreferences and mNotificationManager fields that the later helpers
 * read, so those helpers must not run before it. A push is acted on only when a login session
 * exists and RequestHandler accepts its extras. Its NOTIFICATION extra is then parsed as a type
 * code that routes it either to the anti-theft handlers or to one of the notification builders.
 * Pushes that are not anti-theft, apart from those sent from this same phone, are also written to
 * the database and the unread count is raised.
 */
package com.elvalio.reveantivirus;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elvalio.reveantivirus.antitheft.AntiTheftPreferences;
import com.elvalio.reveantivirus.antitheft.util.WebAlarmService;
import com.elvalio.reveantivirus.antitheft.util.WebAntitheftUtils;
import com.elvalio.reveantivirus.antitheft.util.WipeTask;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.GcmDTO;
import com.elvalio.reveantivirus.gcm.ChromeClient;
import com.elvalio.reveantivirus.gcm.Notification;
import com.elvalio.reveantivirus.home.AppActivity;
import com.elvalio.reveantivirus.reports.ReportsActivity;
import com.elvalio.reveantivirus.reports.pc.UserScanActivity;
import com.elvalio.reveantivirus.reports.web.WebUserActivity;
import com.elvalio.reveantivirus.server.RequestHandler;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ServerPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-push state lives in instance fields such as builder and context, which are reassigned on
 * every push, plus two static maps that outlive a single service instance.
 */
public class FCMService extends FirebaseMessagingService {

    /**
     * Maps each user id from a blocked-URL push to the marker 1, so only the number of distinct
     * keys matters. The map is static and nothing in this class removes entries, so it keeps
     * counting users for as long as the process lives.
     */
    public static HashMap<Long, Integer> userBlockUrlMap = new HashMap<>();
    /**
     * Plays the same role as userBlockUrlMap, but for threat-detected pushes.
     */
    public static HashMap<Long, Integer> userThreatsMap = new HashMap<>();
    static final int SERVICE_JOB_ID = 1;
    /**
     * These are notification ids. Posting again with the same id replaces the notification already
     * shown, so each id has at most one visible notification. The uninstall-alert and service
     * notifications share id 1.
     */
    public static final int NOTIFICATION_SETTING_ID = 1;
    public static final int NOTIFICATION_BLOCK_ID = 2;
    public static final int NOTIFICATION_THREAT_ID = 3;
    public static final int NOTIFICATION_CUSTOM_ID = 4;
    AntiTheftPreferences antiTheftPreferences;
    DBHelper db;
    Context context;
    /**
     * Each notification method reassigns this before use, so it only ever holds the builder of the
     * most recent notification.
     */
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;
    private static final String TAG = "FCM Service";
    ServerPrefs serverPrefs;
    /**
     * onCreate and then sendMessageNotification overwrite this on Oreo and later, so the helpers
     * that run after sendMessageNotification build against the default notification channel id.
     */
    String channelId = "com.elvalio.reveantivirus";

    /**
     * Returns the channel id so onCreate can build the foreground notice against it. It is only
     * reached on Oreo and later, where the NotificationChannel API exists.
     */
    private String createNotificationChannel() {
        String channelId = "av_service";
        CharSequence channelName = "AV Service";
        // IMPORTANCE_NONE means notifications on this channel are not shown to the user; only the
        // foreground notice uses it, and the pushes go to the default channel. Calling this again
        // with the same id reuses the existing channel.
        NotificationChannel chan = new NotificationChannel(channelId, channelName,NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        // Private visibility shows the notice on a secure lock screen but hides its content.
        chan.setLockscreenVisibility(android.app.Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        return channelId;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("AntitheftNotification: 122");
        // Below Oreo the service is not promoted to the foreground and channelId keeps its initial
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel();
            android.app.Notification notification = new android.app.Notification.Builder(this, channelId)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.Antivirus_is_Running))
                    .setAutoCancel(true)
                    .build();
            // The service is promoted to the foreground under id 1242. That id differs from ids 1
            // to 4 and 443 used for push notifications, so no later push notification replaces the
            // running notice.
            startForeground(1242, notification);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "Message Notification Body1: " + remoteMessage.getNotification());

        if (remoteMessage.getData() != null){

            Map<String, String> data = remoteMessage.getData();
            Log.e(TAG, "Message Notification Body2: " + data.keySet());

            String body = data.get("body");
            String title = data.get("title");
            String notification = data.get("notification");
            String password = data.get("password");
        }

        // A message with a notification part and one with only data take the same path. Both hand
        // on the full message, and routing then uses its data extras.
        if (remoteMessage.getNotification() != null) {
            String message = remoteMessage.getNotification().getBody();
            remoteMessage.toIntent();
            Log.d(TAG, "Message Notification Body: " + message);


            Log.d(TAG, "Message Notification intent: " + remoteMessage.getData().keySet());
            Log.d(TAG, "Message Notification intent: " + remoteMessage.getNotification().getTitle());

            sendMessageNotification(remoteMessage);
        } else if (remoteMessage.getData() != null) {
            sendMessageNotification(remoteMessage);
        }
    }

    /**
     * Called when a new FCM registration token is generated.
     */
    @Override
    public void onNewToken(String token) {
        Log.e(TAG, "Refreshed token: " + token);

        // Every refreshed token is passed to sendRegistrationToServer as soon as it arrives.
        sendRegistrationToServer(token);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Stores the new token in the local app register details.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // The token is stored with the fixed arguments -1 and 0. The registration record is then
        // read back, and the token is set on that returned object.
        DBHelper dbHelper=   DBHelper.getInstance(this);
        dbHelper.insertAppRegisterDetails(token, -1,0);
        GcmDTO dto=dbHelper.getAppRegisterDetails();
        dto.setGcmId(token);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        // Tapping opens AppActivity. CLEAR_TOP closes the activities above an existing AppActivity
        // instead of stacking a new copy on top.
        Intent intent = new Intent(this, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_app_icon_x)
                        .setContentTitle(getString(R.string.fcm_message))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves that channel as it is, so
            // repeating this on every call does not duplicate it.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The id is fixed at 443, so each new message replaces the previous one on screen.
        notificationManager.notify(443 /* ID of notification */, notificationBuilder.build());
    }






    /**
     * Builds the per-push state and routes one message. For example, a valid push of type
     * NOTIFY_BLOCKED_URL_ACCESS shows the blocked-URL notification and is stored with type 1. A
     * type not matched by any branch, other than NOTIFY_UNINSTALL_ALERT, shows nothing and is
     * stored with type 0.
     */
    protected void sendMessageNotification(RemoteMessage remoteMessage){
        String body = null,title=null;
        // These fields are set on every push and read later by the helpers and by public methods
        // such as checkForAntiTheftMessage and addNotificationToDatabase. Those methods would find
        // the fields null if they ran before this one.
        context = getApplicationContext();
        db = DBHelper.getInstance(context);
        serverPrefs = new ServerPrefs();
        antiTheftPreferences=new AntiTheftPreferences(context);
        Bitmap icon = BitmapFactory.decodeResource(this.context.getResources(),
                R.drawable.notification_large_icon);
        mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later every notification built below uses the default notification channel.
            // Below O the field keeps its initial value, which NotificationCompat ignores there.
            channelId = getString(R.string.default_notification_channel_id);
            mNotificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT));
        }
        builder = new  NotificationCompat.Builder(this, channelId)
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.notify_large_icon)
                .setAutoCancel(true)
                .setContentTitle("REVE Antivirus");
        long[] pattern = {1000, 1000, 1000, 1000, 1000};
        builder.setVibrate(pattern);
        remoteMessage.getMessageType();
        // The intent's extras hold the message's data payload, so keys such as NOTIFICATION, body,
        // title, APP_ID and USER_ID are all read from this bundle.
        Intent intent =  remoteMessage.toIntent();
        Bundle extras = intent.getExtras();

        Utils.myLogs(TAG,"Push message received is : "+extras.keySet());

        String notification = extras.getString("NOTIFICATION");
        Utils.myLogs(TAG,"Notification type is : "+notification);


        // This is read before routing because the new-install and service-change branches compare
        // its app id with the push's APP_ID.
        GcmDTO gcmDTO=db.getAppRegisterDetails();
        String sessionId=db.getLoginSessionDetails().getSessionID();
        // Without a login session the push is dropped: no action is taken, no notification is
        // shown and nothing is written to the database.
        if(sessionId!=null){



            boolean isPushvalid=RequestHandler.verifyNotificationValid(context,extras);
            Utils.myLogs(TAG,"Notification is a valid notification? "+isPushvalid);
            // A push that RequestHandler rejects also stops here, before its type is parsed.
            if(!isPushvalid)return;

            // Integer.parseInt throws NumberFormatException when the NOTIFICATION extra is missing
            // or is not a decimal number, so such a push ends the handling with that exception.
            int pushTypeValue=Integer.parseInt(notification);
            Utils.myLogs(TAG,"pushTypeValue = "+pushTypeValue);
            // 5 alarm, 7 locate, 9 lock, 10 wipe
            if(pushTypeValue==Notification.NOTIFY_START_ALARM || pushTypeValue==Notification.NOTIFY_LOCATE_DEVICE
                    || pushTypeValue==Notification.NOTIFY_LOCK_DEVICE || pushTypeValue==Notification.NOTIFY_WIPE_DEVICE){
                Utils.myLogs(TAG,"Push Type is - Anti Theft push");
                // Anti-theft pushes bypass the else branch, so they never reach the database write
                // at its end.
                checkForAntiTheftMessage(extras,pushTypeValue);
            }
            else{
                // Normal Push
                body = extras.getString("body");
                title = extras.getString("title");
                // insert becomes 1 in the blocked-URL, threat, new-install, service-change and
                // uninstall-alert branches and stays 0 for every other type. It is passed on as
                // the stored record's type.
                int insert=0;
                if(pushTypeValue==Notification.NOTIFY_BLOCKED_URL_ACCESS) {
                    Utils.myLogs(TAG,"Blocked Url Access Push");
                    sendBlockedUrlNotification(extras);
                    insert=1;
                }else if(pushTypeValue==Notification.NOTIFY_THREAT_DETECTED) {
                    Utils.myLogs(TAG,"Threat Detected on PC Push");
                    sendThreatNotification(extras);
                    insert=1;

                }else if(pushTypeValue==Notification.NOTIFY_NEW_INSTALL) {
                    Utils.myLogs(TAG,"New PC has been installed Push");
                    String app_Id=extras.getString("APP_ID");
                    // gcmDTO.getAppId()+"" turns the stored app id into text, so an id of 42
                    // matches an APP_ID extra of "42". A match means this phone sent the push, so
                    // it is dropped without a broadcast or a database entry. A missing APP_ID
                    // counts as another source.
                    if(extras.getString("APP_ID")!=null && app_Id.equals(gcmDTO.getAppId()+"")){
                        Utils.myLogs(TAG,"-----------PUSH FROM SAME PHONE-------------");
                        return;
                    }else {
                        Utils.myLogs(TAG,"----------PUSH FROM ANOTHER SOURCE---------");
                        // Other components learn of this event through the GCM_RECEIVED_ACTION
                        // broadcast rather than through a notification.
                        sendGCMIntent(context,pushTypeValue);
                        insert=1;

                    }
                }
                else if(pushTypeValue==Notification.NOTIFY_SERVICE_CHANGE) {
                    // This applies the same same-phone check as the new-install branch.
                    String app_Id=extras.getString("APP_ID");
                    if(extras.getString("APP_ID")!=null && app_Id.equals(gcmDTO.getAppId()+"")){
                        Utils.myLogs(TAG,"-----------PUSH FROM SAME PHONE-------------");
                        return;
                    }else {
                        Utils.myLogs(TAG,"----------PUSH FROM ANOTHER SOURCE---------");
                        sendGCMIntent(context,pushTypeValue);
                        insert=1;
                    }

                }else if(pushTypeValue!=Notification.NOTIFY_UNINSTALL_ALERT){
                    String url = extras.getString("URL");
                    sendCustomNotification(pushTypeValue,title, body, url);
                }else {
                    // The uninstall alert opens AppActivity with the push type as RESPONSE_CODE.
                    sendNotification(pushTypeValue,title, body);
                    insert=1;
                }
                // This runs for every branch that did not return early and stamps the record with
                // the current wall-clock time in milliseconds.
                addNotificationToDatabase(insert, title, body, System.currentTimeMillis());

            }
        }
    }


    /**
     * Performs one anti-theft command, but only when the matching web_alarm, web_lock, web_locate
     * or web_wipe preference is true; otherwise the command is ignored and nothing is reported. It
     * relies on antiTheftPreferences and context having been set by sendMessageNotification.
     */
    public void checkForAntiTheftMessage(Bundle extras, int pushTypeValue) {
        System.out.println("AntitheftNotification: " + pushTypeValue);
        String password="";
        switch(pushTypeValue){
            case Notification.NOTIFY_START_ALARM:
            {
                if(antiTheftPreferences.getBoolean("web_alarm")) {
                    Utils.myLogs(TAG, "********ALARM DEVICE ********");
                    // The PASSWORD extra is handed to the alarm service unchanged.
                    password = extras.getString("PASSWORD");
                    playAlarm(password);
                }
                break;
            }
            case Notification.NOTIFY_LOCK_DEVICE:
            {
                if(antiTheftPreferences.getBoolean("web_lock")) {
                    Utils.myLogs(TAG, "********LOCK DEVICE CALLED********");
                    password = extras.getString("PASSWORD");
                    // The lock uses the push's PASSWORD extra through WebAntitheftUtils.
                    WebAntitheftUtils.lockDevice(context, password);
                }
                break;
            }
            case Notification.NOTIFY_LOCATE_DEVICE:
            {
                if(antiTheftPreferences.getBoolean("web_locate")) {
                    Utils.myLogs(TAG, "********LOCATE DEVICE ********");
                    // Locating is not done here. It is delegated by broadcasting the location
                    // action to whatever receiver is registered for it.
                    sendBroadcast(new Intent("com.elvalio.antitheft.location"));
                }
                break;
            }
            case Notification.NOTIFY_WIPE_DEVICE:
                if(antiTheftPreferences.getBoolean("web_wipe")) {
                    Utils.myLogs(TAG, "********WIPE DEVICE CALLED********");
                    // The wipe runs through WipeTask.execute with the application context.
                    final WipeTask task=new WipeTask(context);
                    task.execute();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts WebAlarmService with the password and the WEB initiator tag. From Oreo on, background
     * starts of services go through startForegroundService, so the call chosen depends on the
     * platform version.
     */
    public void playAlarm(String password){
        Intent serviceIntent=new Intent(context,WebAlarmService.class);
        serviceIntent.putExtra("INITIATOR","WEB");
        serviceIntent.putExtra("PASSWORD",password);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }




    /**
     * The intent names no component, so any receiver registered for GCM_RECEIVED_ACTION gets the
     * push type as RESPONSE_CODE.
     */
    public void sendGCMIntent(Context context,int responsecodepush){
        Intent intent=new Intent();
        intent.setAction("GCM_RECEIVED_ACTION");
        intent.putExtra("RESPONSE_CODE",responsecodepush);
        context.sendBroadcast(intent);
    }


    /**
     * Shows the blocked-URL notification, and its tap target depends on how many distinct users
     * have sent such pushes. For example, pushes for user 7 and then user 9 leave two keys, so the
     * second opens ReportsActivity. Repeated pushes for user 7 alone keep one key and open
     * WebUserActivity.
     */
    private void sendBlockedUrlNotification(Bundle extras) {
        // USER_ID must be a decimal long. Long.parseLong throws on a missing or malformed value
        // before anything is recorded or shown.
        long userKey =  Long.parseLong(extras.getString("USER_ID"));
        String message = extras.getString("body");
        String title= extras.getString("title");

        userBlockUrlMap.put(userKey,1);
        Bitmap icon = BitmapFactory.decodeResource(this.context.getResources(),
                R.drawable.notification_large_icon);

        builder = new  NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.notify_large_icon)
                .setLargeIcon(icon)
                .setAutoCancel(true)
                .setContentTitle(title);
        Intent intent;
        if(userBlockUrlMap.values().size()>1){
            intent = new Intent(this, ReportsActivity.class);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            builder.setContentText(message);
        }
        else{
            intent = new Intent(this, WebUserActivity.class);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            builder.setContentText(message);
        }
        // The target activity receives every push extra plus isGCM set to true.
        intent.putExtras(extras);
        intent.putExtra("isGCM",true);
        // With request code 0 and FLAG_UPDATE_CURRENT, a pending intent already held for the same
        // activity is reused, and its extras are replaced by this push's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // The id NOTIFICATION_BLOCK_ID is fixed, so a newer blocked-URL push replaces the one on
        // screen.
        mNotificationManager.notify(NOTIFICATION_BLOCK_ID, builder.build());
    }

    /**
     * Mirrors sendBlockedUrlNotification for threat pushes. It counts users in userThreatsMap and
     * opens UserScanActivity when only one user is known.
     */
    private void sendThreatNotification(Bundle extras) {
        long userKey =  Long.parseLong(extras.getString("USER_ID"));
        String message = extras.getString("body");
        String title= extras.getString("title");

        Bitmap icon = BitmapFactory.decodeResource(this.context.getResources(),
                R.drawable.notification_large_icon);
        builder = new  NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.notify_large_icon)
                .setLargeIcon(icon)
                .setAutoCancel(true)
                .setContentTitle(title);

        userThreatsMap.put(userKey,1);
        Intent intent;
        if(userThreatsMap.values().size()>1){
            intent = new Intent(this, ReportsActivity.class);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            builder.setContentText(message);
        }
        else {
            intent = new Intent(this, UserScanActivity.class);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            builder.setContentText(message);
        }
        intent.putExtras(extras);
        intent.putExtra("isGCM",true);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // The id NOTIFICATION_THREAT_ID is fixed, so only the latest threat notification stays
        // visible.
        mNotificationManager.notify(NOTIFICATION_THREAT_ID, builder.build());
    }




    /**
     * Builds a big-text notification that opens AppActivity with the push type as RESPONSE_CODE.
     * It shares NOTIFICATION_SETTING_ID with sendNotification(int, String, String), so each
     * replaces the other.
     */
    private void sendServiceNotification(long uid,int responsecodepush, String title, String body) {
        Bitmap icon = BitmapFactory.decodeResource(this.context.getResources(),
                R.drawable.notification_large_icon);
        builder = new  NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.notify_large_icon)
                .setLargeIcon(icon)
                .setAutoCancel(true)
                .setContentTitle(title);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        builder.setContentText(body);
        Intent intent=new Intent(this, AppActivity.class);
        intent.putExtra("RESPONSE_CODE",responsecodepush);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        builder.setContentIntent(pendingIntent);
        mNotificationManager.notify(NOTIFICATION_SETTING_ID, builder.build());
    }

    /**
     * Used for the uninstall alert. It matches sendServiceNotification except for the small icon.
     */
    private void sendNotification(int responsecodepush, String title, String body) {
        Bitmap icon = BitmapFactory.decodeResource(this.context.getResources(),
                R.drawable.notification_large_icon);
        builder = new  NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_app_icon_x)
                .setLargeIcon(icon)
                .setAutoCancel(true)
                .setContentTitle(title);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        builder.setContentText(body);
        Intent intent=new Intent(this, AppActivity.class);
        intent.putExtra("RESPONSE_CODE",responsecodepush);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        builder.setContentIntent(pendingIntent);
        mNotificationManager.notify(NOTIFICATION_SETTING_ID, builder.build());
    }

    /**
     * Returns true only when the screen is on and the top activity of the most recent task belongs
     * to this app's package. getRunningTasks(1) asks for just that one task.
     */
    private boolean isOnTop() {
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        ComponentName componentName = am.getRunningTasks(1).get(0).topActivity;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();

        if(isScreenOn && componentName.getPackageName().equalsIgnoreCase("com.elvalio.reveantivirus")) return true;
        else return false;
    }

    /**
     * Shows a notification whose tap opens ChromeClient with the push's URL extra. Types other
     * than NOTIFY_CUSTOM_MESSAGE return before anything is built.
     */
    private void sendCustomNotification(int responsecodepush, String title, String body, String url) {
        Utils.myLogs(TAG,"sendCustomNotification " +url);
        if(responsecodepush!=Notification.NOTIFY_CUSTOM_MESSAGE) return;

        Intent serviceIntent= new Intent(this, ChromeClient.class);
        serviceIntent.putExtra("URL",url);

        Bitmap icon = BitmapFactory.decodeResource(this.context.getResources(),
                    R.drawable.notification_large_icon);

            PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0,
                    serviceIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

            builder = new  NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_app_icon_x)
                    .setLargeIcon(icon)
                    .setAutoCancel(true)
                    .setContentTitle(title);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
            builder.setContentText(body).setContentIntent(contentIntent);
            // The id NOTIFICATION_CUSTOM_ID is fixed, so only the latest custom message stays
            // visible.
            mNotificationManager.notify(NOTIFICATION_CUSTOM_ID, builder.build());

    }




    /**
     * Stores the record, then raises the saved notification count by one, so a stored count of 3
     * becomes 4. It relies on db, serverPrefs and context having been set by
     * sendMessageNotification.
     */
    public void addNotificationToDatabase(int type, String title, String body,long timestamp) {
        db.addNotification(type,title, body,timestamp);
        int currentCount = serverPrefs.getNotifyCount(context);
        Utils.myLogs(TAG,"saved current count"+currentCount);
        serverPrefs.saveNotifyCount(this, currentCount+1);
    }



}
