/*
 * Holds one chat message as a value object: its text or JSON payload, time and message_type, send
 * and seen flags, and an optional peer id and name. The TYPE_ constants are the codes stored in
 * the message_type column, which ChatListCursorAdapter maps to its own view-type ids. fromCursor
 * builds one instance from the first row of a query result.
 */
package com.elvalio.revechatsdk.ui;

import android.database.Cursor;

public class ChatModel {

    /**
     * These codes differ from the adapter's view-type numbers, so they go through the adapter's
     * switch rather than being used as view types directly.
     */
    public static final int TYPE_SENDING = 1;
    public static final int TYPE_RECEIVING = 2;
    public static final int TYPE_IMAGE_SENDING = 3;
    public static final int TYPE_AGENT_STATUS = 4;

    public static final int TYPE_DOC_SENDING = 5;
    public static final int TYPE_AGENT_LOCATION = 6;
    public static final int TYPE_IMAGE_RECEIVE = 7;
    public static final int TYPE_DOC_RECEIVE = 8;

    private final String message;
    private final long messageTime;
    private final int messageType;
    private boolean seen;

    private boolean sent;

    private String pearId;
    private String pearName;

    /**
     * The sent and seen flags start false, and the peer fields start null.
     */
    public ChatModel(String message, long messageTime, int messageType) {
        this.message = message;
        this.messageTime = messageTime;
        this.messageType = messageType;
    }

    public ChatModel(String message, long messageTime, int messageType, boolean isSent) {
        this.message = message;
        this.messageTime = messageTime;
        this.messageType = messageType;
        this.sent = isSent;
    }

    public String getPearId() {
        return pearId;
    }

    public String getMessage() {
        return message;
    }

    public long getMessageTime() {
        return messageTime;
    }

    /**
     * Returns the int type widened to long, so it still compares directly with the int TYPE_
     * constants.
     */
    public long getMessageType() {
        return messageType;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public String getPearName() {
        return pearName;
    }

    public void setPearId(String pearId) {
        this.pearId = pearId;
    }

    public void setPearName(String pearName) {

        this.pearName = pearName;
    }


    /**
     * Reads only the first row, moving the cursor there, and returns null for a null or empty
     * cursor. is_sent counts as sent only when it is exactly 1, null peer columns leave the peer
     * fields unset, and seen is not read, so it stays false.
     */
    public static ChatModel fromCursor(Cursor cursor) {
        ChatModel chatModel = null;
        if (cursor != null && cursor.getCount() != 0) {
            String pear_id;
            String pear_name;
            String message;
            cursor.moveToFirst();

            pear_id = cursor.getString(cursor.getColumnIndex("pear_id"));
            pear_name = cursor.getString(cursor.getColumnIndex("pear_name"));
            message = cursor.getString(cursor.getColumnIndex("message"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            int type = cursor.getInt(cursor.getColumnIndex("message_type"));
            boolean isSent = cursor.getInt(cursor.getColumnIndex("is_sent")) == 1;
            chatModel = new ChatModel(message, time, type, isSent);
            if (pear_id != null) chatModel.setPearId(pear_id);
            if (pear_name != null) chatModel.setPearName(pear_name);
        }

        return chatModel;
    }

}
