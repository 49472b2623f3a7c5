/*
 * Serves the chat table of the SQLite database behind a content URI. onCreate builds the authority
 * from the main package name, registers the "chat" and "chat/#" paths, and opens the
 * DatabaseHelper. query, insert, update and delete then match each uri to the whole table or a
 * single row. Every write notifies observers of the uri, and query cursors watch the uri they were
 * asked for. The authority and the matcher are static and shared with TableChat.getContentUri.
 */
package com.elvalio.revechatsdk.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.Utils;

public class AppContentProvider extends ContentProvider {
    private static final String TAG = "AppContentProvider";
    /**
     * Set only in onCreate; until the system has created the provider it stays null.
     */
    private static String AUTHORITY;
    private static final int CHAT = 1;
    private static final int CHAT_ITEM = 2;



    private DatabaseHelper database;

    /**
     * Static and empty until onCreate adds the two paths, so a uri matched before then is
     * rejected.
     */
    private static UriMatcher sURIMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    public AppContentProvider() {
    }

    @Override
    public boolean onCreate() {
        Logger.logDebug(TAG,"onCreate");

        // For a main package "com.example.app" this gives
        // "com.elvalio.revechatsdk.contentprovider.com.example.app", so each host app has its own
        // authority.
        AUTHORITY = "com.elvalio.revechatsdk.contentprovider." + Utils.getMainPackageName(getContext());
        Logger.logDebug(TAG,"AUTHORITY:"+AUTHORITY);

        // "chat" matches the whole table; "chat/#" matches only a numeric last segment, so
        // "chat/5" is CHAT_ITEM and "chat/abc" is rejected as unknown.
        sURIMatcher.addURI(AUTHORITY, "chat", CHAT);
        sURIMatcher.addURI(AUTHORITY, "chat/#", CHAT_ITEM);

        database = new DatabaseHelper(getContext());
        return false;
    }

    /**
     * Returns the authority recorded by onCreate; the context argument is not used.
     */
    public static String getAUTHORITY(Context context){
        return AUTHORITY;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // Using SQLiteQueryBuilder instead of query() method
        switch (sURIMatcher.match(uri)) {
            case CHAT:
                queryBuilder.setTables(TableChat.TABLE_NAME);
                // Rejects a projection that names any column not defined in TableChat.
                TableChat.checkColumns(projection);
                break;

            case CHAT_ITEM:
                queryBuilder.setTables(TableChat.TABLE_NAME);
                TableChat.checkColumns(projection);
                // The matcher accepts only digits here, so "chat/5" adds "_id=5", which the
                // builder ANDs with the caller's selection.
                queryBuilder.appendWhere(TableChat.COLUMN_ID + "=" + uri.getLastPathSegment());

                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase db = database.getWritableDatabase();

        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);

        // make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();

        int rowsDeleted = 0;

        switch (uriType) {
            case CHAT:
                rowsDeleted = sqlDB.delete(TableChat.TABLE_NAME, selection,
                        selectionArgs);
                break;

            case CHAT_ITEM:
                String id = uri.getLastPathSegment();
                // Without a selection only the id filters the rows. Otherwise chat/5 with
                // "is_seen=0" becomes "_id=5 and (is_seen=0)"; the parentheses keep an OR in the
                // caller's text from escaping the id condition.
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete(TableChat.TABLE_NAME,
                            TableChat.COLUMN_ID + "=" + id,
                            null);
                } else {
                    rowsDeleted = sqlDB.delete(TableChat.TABLE_NAME,
                            TableChat.COLUMN_ID + "=" + id
                                    + " and (" + selection + ")",
                            selectionArgs);
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Notifies observers even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the table uri accepts inserts; a row uri such as chat/5 throws
        // IllegalArgumentException.
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();

        long id = 0;

        switch (uriType) {
            case CHAT:
                // SQLiteDatabase.insert returns -1 on failure, which gives a returned uri ending
                // in "/chat/-1".
                id = sqlDB.insert(TableChat.TABLE_NAME, null, values);

                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }




    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsUpdated = 0;

        switch (uriType) {
            case CHAT:
                rowsUpdated = sqlDB.update(TableChat.TABLE_NAME, values,
                        selection, selectionArgs);
                break;

            // Builds the where clause the same way as the row case in delete, so the caller's
            // selection is bracketed after the id.
            case CHAT_ITEM:
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update(TableChat.TABLE_NAME, values,
                            TableChat.COLUMN_ID + "=" + id,
                            null);
                } else {
                    rowsUpdated = sqlDB.update(TableChat.TABLE_NAME, values,
                            TableChat.COLUMN_ID + "=" + id
                                    + " and ("
                                    + selection + ")",
                            selectionArgs);
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }
}
