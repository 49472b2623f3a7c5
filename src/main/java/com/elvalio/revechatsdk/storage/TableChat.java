/*
 * Defines the chat table: its column names, the SQL that creates it, a projection check used by
 * AppContentProvider, and the content uri built from the provider's authority.
 * DatabaseHelper.onCreate runs the create statement when the database file is first made.
 */
package com.elvalio.revechatsdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;

public class TableChat {
    public static final String TABLE_NAME = "chat";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_PEAR_ID = "pear_id";
    public static final String COLUMN_PEAR_NAME = "pear_name";
    public static final String COLUMN_MESSAGE_TYPE = "message_type";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_IS_SENT = "is_sent";
    public static final String COLUMN_IS_SEEN = "is_seen";
    public static final String SORT_ORDER = "asc";
    private static Uri CONTENT_URI = null;
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/chats";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/chat";

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_NAME + "(" + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_PEAR_ID + " text,"
            + COLUMN_PEAR_NAME + " text,"
            + COLUMN_MESSAGE + " text, "
            + COLUMN_MESSAGE_TYPE + " integer not null,"
            + COLUMN_TIME + " integer not null, "
            + COLUMN_IS_SENT + " integer default 0,"
            + COLUMN_IS_SEEN + " integer default 0"
            +  ");";
    /**
     * Runs once when the database is created. message_type and time are NOT NULL, so an insert
     * without them fails; is_sent and is_seen default to 0.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * A null projection means all columns and passes. Otherwise every requested name must be among
     * the eight columns, and duplicates collapse in the set, so {"_id","_id"} passes while
     * {"_id","foo"} throws IllegalArgumentException.
     */
    public static void checkColumns(String[] projection) {
        String[] available = {COLUMN_ID,
                COLUMN_PEAR_ID, COLUMN_PEAR_NAME, COLUMN_MESSAGE, COLUMN_MESSAGE_TYPE,COLUMN_TIME,COLUMN_IS_SENT,COLUMN_IS_SEEN};
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(
                    Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(
                    Arrays.asList(available));
            // check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException(
                        "Unknown columns in projection");
            }
        }
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static Uri getContentUri(Context context){
        return Uri.parse("content://" + AppContentProvider.getAUTHORITY(context) + "/chat");
    }
}
