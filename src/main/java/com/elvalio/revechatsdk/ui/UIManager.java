/*
 * Forwards chat events to the chat screen by posting typed messages to the static
 * ReveChatActivity.uiHandler, which delivers them on that handler's looper thread. Most methods
 * log, then drop the event quietly when no handler exists; showFeedBackForm instead calls
 * ChatApi.close(). Incoming agent messages are converted to a ChatModel and routed by type:
 * location and image messages first fetch an image in the background and only store the message
 * afterwards, while document and text messages are stored at once. Visibility is read from
 * ReveChatActivity.IS_VISIBLE: when the screen is hidden, a notification is sent, and for text and
 * location messages it replaces the handler post.
 */
package com.elvalio.revechatsdk.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.FileUtils;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.Utility.Utils;
import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.httptask.DownloadFileTask;
import com.elvalio.revechatsdk.message.ChatMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public enum UIManager {

    /**
     * The single enum constant gives one shared instance, created by the JVM when the enum class
     * is initialized.
     */
    INSTANCE;

    private static final String TAG = "UIManager";

    public void showPreChatForm() {
        Logger.logInfo(TAG, " displaying pre-chat form");

        // With no handler the event is dropped, not queued, so a screen created later will not see
        // it.
        if (ReveChatActivity.uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        // Message.obtain takes a message from the platform pool, and sendToTarget enqueues it on
        // the handler, so the UI change happens later on the handler's thread, not inside this
        // call.
        Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.PRECHAT_FORM).sendToTarget();
    }

    public void showChatInitiateInterface() {
        Logger.logInfo(TAG, "displaying chat initiate interface");

        if (ReveChatActivity.uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.CHAT_INITIATE_INTERFACE).sendToTarget();
    }

    public void showChattingInterface() {
        Logger.logInfo(TAG, "displaying chatting interface");
        if (ReveChatActivity.uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }

        Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.CHATTING_INTERFACE).sendToTarget();
    }

    public void chatRequestAccepted() {
        Logger.logInfo(TAG, "displaying chatting interface");
        if (ReveChatActivity.uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.CHAT_REQUEST_ACCEPTED).sendToTarget();
    }

    public void showFeedBackForm() {
        Logger.logInfo(TAG, "displaying feedback form");
        if (ReveChatActivity.uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            // With no handler the feedback form cannot be shown, so the chat is closed instead of
            // the event being dropped.
            ChatApi.close();
        } else {
            Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.FEEDBACK_FORM).sendToTarget();
        }
    }

    public void showQueueInterface(int queueNo) {
        Logger.logInfo(TAG, "displaying queue interface with queue no : " + queueNo);
        if (ReveChatActivity.uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        // queueNo is only logged; the posted message carries just the type, with no argument or
        // object.
        Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.QUEUE_INTERFACE).sendToTarget();
    }

    public void showChatRequestDeclinedInterface() {
        System.out.println("<UI> displaying chat request declined interface <UI>");
        if (ReveChatActivity.uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.CHAT_REQUEST_DECLINED).sendToTarget();
    }

    public void appendMessageFromVisitorToChatArea(ChatMessage msg) {
        Logger.logInfo(TAG, ReveChat.getVisitorInfo().getName() + " : " + msg.getBody() + " <UI>");
        if (ReveChatActivity.uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        // The raw ChatMessage travels as the message object, unlike the agent path, which sends a
        // converted ChatModel.
        Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.VISITOR_MESSAGE, msg).sendToTarget();

    }

    public void appendMessageFromAgentToChatArea(Context context, ChatMessage msg) {
        Logger.logInfo(TAG, ChatAgent.INSTANCE.getAgentName() +
                " : " + msg.getBody() +
                " <UI>");

        ChatModel chatModel = ChatUtils.createReceivingMessage(msg);
        // Set for every message type before branching, including types whose insert happens later
        // in a background callback.
        ChatFragment.scrollListToBottom = true;

        Logger.logDebug(TAG, "chat message is " + chatModel.getMessageType());

        //process location message
        if (chatModel.getMessageType() == ChatModel.TYPE_AGENT_LOCATION) {
            // The insert, the notification and the handler post for a location message all happen
            // in the task's onPostExecute, after the map download has finished.
            saveLocationImage(context, chatModel);
        }

        //process thumbnail image message
        else if (chatModel.getMessageType() == ChatModel.TYPE_IMAGE_RECEIVE) {
            // An image message is stored only if the thumbnail download reports no server error,
            // and it is never posted to uiHandler here; only a notification is sent when the
            // screen is hidden.
            downloadThumbNail(context, chatModel);

        }

        //process file download message
        else if (chatModel.getMessageType() == ChatModel.TYPE_DOC_RECEIVE) {

            // The document itself is not fetched here; only the message row is stored, and no
            // handler post follows.
            ChatUtils.insertMessage(context, chatModel);

            if (!ReveChatActivity.IS_VISIBLE) {
                ChatUtils.sendNotification(
                        context,
                        chatModel.getPearName(),
                        context.getString(R.string.revechatsdk_doc_received),
                        ChatUtils.RECEIVING_MESSAGE_NOTIFICATION_ID);
            }

        }

        // process message which is not a type of location, image, or file
        else {
            ChatUtils.insertMessage(context, chatModel);

            if (!ReveChatActivity.IS_VISIBLE) {
                ChatUtils.sendNotification(
                        context,
                        chatModel.getPearName(),
                        chatModel.getMessage(),
                        ChatUtils.RECEIVING_MESSAGE_NOTIFICATION_ID);
                // Returning here means a hidden screen gets the notification instead of the
                // handler post, never both.
                return;
            }

            if (ReveChatActivity.uiHandler == null) {
                Logger.logDebug(TAG, "uiHandler null");
                return;
            }

            // The converted ChatModel, not the original ChatMessage, is the message object the
            // handler receives.
            Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.AGENT_MESSAGE, chatModel).sendToTarget();
        }
    }

    public void showOfflineInterface() {
        Logger.logInfo(TAG, "displaying offline interface <UI>");
        if (ReveChatActivity.uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.OFFLINE_INTERFACE).sendToTarget();
    }

    public void showAgentTypingNotification() {
        Logger.logInfo(TAG, "showing agent's typing notification <UI>");
        if (ReveChatActivity.uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.SHOW_AGENT_TYPING).sendToTarget();
    }

    public void hideAgentTypingNotification() {
        Logger.logInfo(TAG, "hiding agent's typing notification <UI>");
        if (ReveChatActivity.uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.HIDE_AGENT_TYPING).sendToTarget();
    }

    public void showChatTransferredMessage(String transferredAgent) {
        Logger.logInfo(TAG, "Chat has been transferred to new Agent " + transferredAgent);
        if (ReveChatActivity.uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        // transferredAgent is only logged; the handler gets just the message type.
        Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.CHAT_TRANSFERRED).sendToTarget();
    }

    /**
     * Without the storage permission the image is not saved, but a type 6 message is still stored
     * and notified.
     */
    private void saveLocationImage(final Context context, final ChatModel chatModel) {
        // The permission is checked on the calling thread and captured as final so the background
        // task can read it.
        final boolean canWrite = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        String lat = null, lon = null;
        try {
            // The body must be JSON with string fields "lat" and "lon", such as
            // {"lat":"23.7","lon":"90.4"}; if either key is missing, getString throws and the
            // method returns without storing the message at all.
            JSONObject obj = new JSONObject(chatModel.getMessage());
            lat = obj.getString("lat");
            lon = obj.getString("lon");

        } catch (Exception e) {

            Logger.logError(TAG, Log.getStackTraceString(e));
            return;
        }

        // The parsed doubles are used both in the request and in the file name.
        final double locLat = Double.parseDouble(lat);
        final double locLong = Double.parseDouble(lon);

        Logger.logDebug(TAG, "Location: latitude  " + lat + ",  longitude " + lon);
        try {

            new AsyncTask<Void, Void, Bitmap>() {


                @Override
                protected Bitmap doInBackground(
                        Void... params) {

                    // Without write permission no network request is made, but onPostExecute still
                    // runs and stores the message.
                    if (!canWrite) return null;
                    HttpClient hc = new DefaultHttpClient();

                    // Builds a static-map request centered on the coordinates, with a marker at
                    // the same point.
                    String url =
                            "https://maps.googleapis.com/maps/api/staticmap?center="
                                    + locLat
                                    + ","
                                    + locLong
                                    + "&zoom=9&size=600x300&markers=color:red%7Csize:mid%7Clabel:H%7C"
                                    + locLat + "," + locLong + "&sensor=false";
                    HttpGet get = new HttpGet(url);
                    InputStream instream = null;
                    OutputStream fos = null;

                    try {
                        instream = hc.execute(get).getEntity()
                                .getContent();

                        String destPath = Utils.createAppDir(context);
                        File dirPath = new File(
                                destPath + "/" + context.getString(R.string.revechatsdk_location_folder));
                        // mkdir creates only the last folder and its result is ignored; an
                        // existing folder is simply reused.
                        dirPath.mkdir();
                        String location = locLat + "_" + locLong;

                        // For 23.7 and 90.4 this gives "Loc_23.7_90.4.jpg", so a later message for
                        // the same point overwrites the earlier file.
                        String fileName = "Loc_" + location + ".jpg";
                        File f = new File(destPath + "/" + context.getString(R.string.revechatsdk_location_folder) + "/"
                                + fileName);
                        Logger.logDebug(TAG, "Image file being saved at : " + f);

                        fos = new FileOutputStream(f);

                        byte[] buffer = new byte[1024];
                        int len;

                        // Copies in 1 KB chunks until read returns -1 at end of stream.
                        while ((len = instream.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                        instream.close();
                        fos.close();
                        // The task's Bitmap result is always null; onPostExecute does not use it.
                        return null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after success as well, so streams already closed are closed again;
                        // close errors are ignored.
                        try {
                            if (fos != null) fos.close();
                        } catch (IOException ignored) {
                        }
                        try {
                            if (instream != null) instream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(
                        Bitmap result) {
                    // Runs on the main thread once the background work ends, whether the image was
                    // saved or not.
                    ChatUtils.insertMessage(context, chatModel);

                    if (!ReveChatActivity.IS_VISIBLE) {
                        ChatUtils.sendNotification(context,
                                chatModel.getPearName(),
                                context.getString(R.string.revechatsdk_location_received),
                                ChatUtils.RECEIVING_MESSAGE_NOTIFICATION_ID);
                        return;
                    }
                    if (ReveChatActivity.uiHandler == null) {
                        Logger.logDebug(TAG, "uiHandler null");
                        return;
                    }

                    Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.AGENT_MESSAGE, chatModel).sendToTarget();
                }
            }.execute();
        } catch (Exception e) {

            // Catches only failures in creating or starting the task; errors inside doInBackground
            // are handled there.
            Logger.logError(TAG, Log.getStackTraceString(e));
        }

    }

    private void downloadThumbNail(
            final Context context,
            final ChatModel chatModel) {
        Logger.logDebug(TAG, "download");

        String fileName = null;
        try {
            JSONObject obj = new JSONObject(chatModel.getMessage());
            // The "thumb" value serves as both the server file name and the local file name; a
            // parse failure leaves it null.
            fileName = obj.getString("thumb");
        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }

        final String thumbDir = FileUtils.getReceivedThumbPath(context);
        final String destPath = thumbDir
                + "/" + fileName;
        // A name such as "../x.jpg" resolves to the parent folder and is rejected; an empty name
        // resolves to the folder itself and is rejected as well.
        if (!isInsideFolder(thumbDir, destPath)) {
            Logger.logDebug(TAG, "Invalid thumbnail name: " + fileName);
            return;
        }
        // The same file name is appended to the server's files path, so the remote and local names
        // match.
        final String sourceUrl = "https://dashboard.chatvendor.example:8090/files/"
                + fileName;
        Logger.logDebug(TAG, "sourceUrl:" + sourceUrl);
        Logger.logDebug(TAG, "destPath:" + destPath);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The context must be an Activity, since it is cast to one to reach runOnUiThread;
                // any other Context fails the cast before the download starts.
                DownloadFileTask.executeTask(context, sourceUrl, destPath,
                        new DownloadFileTask.DownloadFileCallback() {
                            @Override
                            public void onPostExecute(
                                    boolean isAnyServerError,
                                    String outputFilePath) {
                                // On a server error the message is only logged and never stored,
                                // so it does not appear in the chat.
                                if (!isAnyServerError) {
                                    Logger.logDebug(TAG, "Download Success");

                                    ChatUtils.insertMessage(context, chatModel);

                                    if (!ReveChatActivity.IS_VISIBLE) {
                                        ChatUtils.sendNotification(context,
                                                chatModel.getPearName(),
                                                context.getString(R.string.revechatsdk_images_receive),
                                                ChatUtils.RECEIVING_MESSAGE_NOTIFICATION_ID);
                                    }
                                } else {
                                    Logger.logDebug(TAG, "Server Error");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links. Requiring the base plus a
     * separator as prefix means a sibling folder such as "thumbs2" does not count as inside
     * "thumbs", and the folder itself does not count either. If resolving either path throws an
     * IOException, the method returns false.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void socketClosed() {
        Logger.logInfo(TAG, "Socket Closed");

        if (ReveChatActivity.uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        // Sends only the type; the handler decides what a closed socket means on screen.
        Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.SOCKET_CLOSED).sendToTarget();
    }

    public void socketOpen() {
        Logger.logInfo(TAG, "Socket Open");

        if (ReveChatActivity.uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        // Sends only the type, matching socketClosed.
        Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.SOCKET_OPEN).sendToTarget();
    }

}
