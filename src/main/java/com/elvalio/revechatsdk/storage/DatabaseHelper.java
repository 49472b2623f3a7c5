/*
 * Opens the revechat.db SQLite file at version 7. On first creation it builds the chat table
 * through TableChat; its upgrade method does nothing.
 */
package com.elvalio.revechatsdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "revechat.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which here leaves the existing
     * table as it is.
     */
    private static final int DATABASE_VERSION = 7;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        TableChat.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
    }


}
