package com.elvalio.revechatsdk.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.message.ChatMessage;
import com.elvalio.revechatsdk.message.type.MessageType;
import com.elvalio.revechatsdk.storage.TableChat;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Chat rows in AppContentProvider, their time and date texts, image files and notifications.
 */
public class ChatUtils {

    private static final String TAG = "ChatUtils";
    public static final int RECEIVING_MESSAGE_NOTIFICATION_ID = 7001;
    private static final String CHANNEL_ID = "revechatsdk_messages";
    private static final int MAX_IMAGE_SIDE = 1280;

    public static void insertMessage(Context context, ChatModel chatModel) {
        ContentValues values = new ContentValues();
        values.put(TableChat.COLUMN_PEAR_ID, chatModel.getPearId());
        values.put(TableChat.COLUMN_PEAR_NAME, chatModel.getPearName());
        values.put(TableChat.COLUMN_MESSAGE, chatModel.getMessage());
        values.put(TableChat.COLUMN_MESSAGE_TYPE, chatModel.getMessageType());
        values.put(TableChat.COLUMN_TIME, chatModel.getMessageTime());
        values.put(TableChat.COLUMN_IS_SENT, chatModel.isSent() ? 1 : 0);
        values.put(TableChat.COLUMN_IS_SEEN, chatModel.isSeen() ? 1 : 0);
        context.getContentResolver().insert(TableChat.getContentUri(context), values);
    }

    public static int getChatCount(Context context) {
        try (Cursor cursor = context.getContentResolver().query(TableChat.getContentUri(context),
                new String[]{TableChat.COLUMN_ID}, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    public static void clearAllChat(Context context) {
        context.getContentResolver().delete(TableChat.getContentUri(context), null, null);
    }

    /** The visitor's own text message, as sent. */
    public static ChatModel createSendingMessage(ChatMessage message) {
        return new ChatModel(String.valueOf(message.getBody()), System.currentTimeMillis(), ChatModel.TYPE_SENDING, true);
    }

    /**
     * An agent's message as a row: text (18), location (1919) or file (117: an image when it has
     * a thumbnail, else a document). Location and file bodies are kept as JSON text.
     */
    public static ChatModel createReceivingMessage(ChatMessage message) {
        Object body = message.getBody();
        int type;
        String text;
        if (message.getType() == MessageType.AGENT_LOCATION) {
            type = ChatModel.TYPE_AGENT_LOCATION;
            text = new Gson().toJson(body);
        } else if (message.getType() == MessageType.FILE) {
            type = body instanceof Map && ((Map<?, ?>) body).get("thumb") != null
                    ? ChatModel.TYPE_IMAGE_RECEIVE : ChatModel.TYPE_DOC_RECEIVE;
            text = new Gson().toJson(body);
        } else {
            type = ChatModel.TYPE_RECEIVING;
            text = body instanceof String ? (String) body : new Gson().toJson(body);
        }
        ChatModel chatModel = new ChatModel(text, System.currentTimeMillis(), type);
        chatModel.setPearId(message.getFrom());
        chatModel.setPearName(message.getAname() != null ? message.getAname() : ChatAgent.INSTANCE.getAgentName());
        return chatModel;
    }

    public static void playSound(Context context) {
        try {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
            if (ringtone != null) ringtone.play();
        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }
    }

    /** Where the camera writes its picture: the same file on every call. */
    public static File createTempFile(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "revechatsdk_camera.jpg");
    }

    /** A JPEG copy of the image scaled to at most 1280 px a side, or null when it can't be read. */
    public static String compressImage(Context context, String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File out = new File(dir, "revechatsdk_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getAbsolutePath();
        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
            return null;
        }
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }
        return uri.getPath();
    }

    public static CharSequence millisecondtoTime(long millis) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(millis));
    }

    /** True when both times fall on the same day; a previous time of -1 (none) is never the same. */
    public static boolean compareDate(long prev, long cur) {
        return prev != -1 && getFormatedDate(prev).equals(getFormatedDate(cur));
    }

    public static String getFormatedDate(long millis) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(millis));
    }

    /** "Today", "Yesterday" or the date itself. */
    public static CharSequence getDay(Context context, String date) {
        long now = System.currentTimeMillis();
        if (date.equals(getFormatedDate(now))) return context.getString(R.string.revechatsdk_today);
        if (date.equals(getFormatedDate(now - 24L * 60 * 60 * 1000))) return context.getString(R.string.revechatsdk_yesterday);
        return date;
    }

    /** A notification that opens the chat window. */
    public static void sendNotification(Context context, String title, String text, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.revechatsdk_title_chat_window), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, ReveChatActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
