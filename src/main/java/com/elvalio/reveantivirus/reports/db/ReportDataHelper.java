/*
 * Stores antivirus report data in a local SQLite database made of four tables: one summary row per
 * user, per-scan rows, threat rows and blocked-URL rows. The class is used as a single shared
 * helper obtained through getInstance, and every method opens the database through the inherited
 * helper on each call. Summary rows are upserted and hold two pairs of timestamps (latest and
 * previously recorded) for scans and for web blocks. The compare methods turn each pair into a
 * start time or the sentinel -1, and the update and delete-old methods accept that sentinel.
 * Detail rows are appended singly or in batch transactions and read back as DTO lists.
 */
package com.elvalio.reveantivirus.reports.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.elvalio.reveantivirus.reports.pc.dto.ScanReportSummaryDTO;
import com.elvalio.reveantivirus.reports.pc.dto.ThreatDTO;
import com.elvalio.reveantivirus.reports.pc.dto.UserScanDTO;
import com.elvalio.reveantivirus.reports.web.dto.WebUniqueUrlProcessor;
import com.elvalio.reveantivirus.reports.web.dto.WebUrlDTO;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ReportDataHelper extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 5;
    // Database Name
    private static final String DATABASE_NAME = "reportManager";
    /**
     * Column names shared by several tables: user_id, infected, deleted, quarantined and timestamp
     * appear in more than one CREATE statement, so one constant serves every table that has that
     * column.
     */
    private static final String KEY_USERID = "user_id";
    private static final String KEY_INFECTED = "infected";
    private static final String KEY_DELETED = "deleted";
    private static final String KEY_QUARANTINED = "quarantined";
    private static final String KEY_BLOCKED = "blocked";
    private static final String KEY_SCAN_TOTAL = "scan_total";
    private static final String KEY_TOTAL = "total";
    private static final String KEY_THREAT_NAME = "threat_name";
    private static final String KEY_FILE_NAME = "file_name";
    private static final String KEY_URL = "url";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_LAST_SCAN_TIME = "last_scan_timestamp";
    private static final String KEY_OLD_SCAN_TIME = "old_scan_time";
    private static final String KEY_LAST_BLOCKED_TIME = "last_block_timestamp";
    private static final String KEY_OLD_BLOCKED_TIME = "old_blocked_time";

    private static final String KEY_TIMESTAMP="timestamp";

    /**
     * Table names are concatenated directly into SQL text throughout the class, so they must stay
     * plain identifiers.
     */
    private static final String TABLE_REPORT_SUMMARY = "report_summary";
    private static final String TABLE_SCAN_DETAILS = "scan_details";
    private static final String TABLE_THREAT_DETAILS = "threat_details";
    private static final String TABLE_WEB_DETAILS = "web_details";

    // Result codes returned by the insert/update methods
    private static final int RESULT_SUCCESS = 0;
    /**
     * Returned by every int-returning insert or update method when the SQL call throws; the
     * exception is logged and swallowed rather than rethrown.
     */
    private static final int RESULT_ERROR_SQL_ERROR = 17;


    /**
     * user_id is the primary key here, so there is at most one summary row per user, which the
     * update-then-insert logic in insertReportSummary depends on. SQLite accepts the free-form
     * type name LONG LONG and stores the numbers without a fixed width.
     */
    private static final String CREATE_TABLE_REPORT_SUMMARY = "CREATE TABLE IF NOT EXISTS " + TABLE_REPORT_SUMMARY
            + "(user_id LONG LONG PRIMARY KEY,infected LONG LONG,deleted LONG LONG"

            + ",quarantined LONG LONG,blocked LONG LONG,scan_total LONG LONG,last_scan_timestamp LONG LONG"
            + ",old_scan_time LONG LONG,last_block_timestamp LONG LONG,old_blocked_time LONG LONG" + ")";

    /**
     * One row per scan result; the autoincrement id_ is the only unique key, so the same user and
     * timestamp can appear many times.
     */
    private static final String CREATE_TABLE_SCAN_DETAILS = "CREATE TABLE IF NOT EXISTS " + TABLE_SCAN_DETAILS
            + "(id_ integer primary key autoincrement,user_id long long,total long,infected int"
            + ",deleted int,quarantined int,timestamp long long" + ")";

    /**
     * Threat rows carry no scan id; they are tied to a scan only by the pair (user_id, timestamp),
     * which getUserThreatList queries on.
     */
    private static final String CREATE_TABLE_THREAT_DETAILS = "CREATE TABLE IF NOT EXISTS " + TABLE_THREAT_DETAILS
            + "(id_ integer primary key autoincrement,user_id long long,timestamp long long,threat_name varchar(128),file_name varchar(1024)" + ")";

    /**
     * One row per blocked-URL event; repeated URLs are stored as separate rows and grouped only
     * when read in getBlockedUrlDetails.
     */
    private static final String CREATE_TABLE_WEB_DETAILS = "CREATE TABLE IF NOT EXISTS " + TABLE_WEB_DETAILS
            + "(id_ integer primary key autoincrement,user_id long long,url varchar(128),category long long,timestamp long long" + ")";

    private static final String TAG = "ReportDataHelper";
    /**
     * Holds the shared helper created by getInstance; it is public, so it can also be read or
     * replaced directly.
     */
    public static ReportDataHelper instance;

    /**
     * Lazily builds the single helper on first call; later calls return the stored instance and
     * ignore the context they are given.
     */
    public static ReportDataHelper getInstance(Context context) {
        if (instance != null)
            return instance;

        instance = new ReportDataHelper(context);
        return instance;
    }

    /**
     * getWritableDatabase opens or creates the file and runs the helper's create or upgrade
     * callbacks; the explicit onCreate afterwards re-runs the CREATE TABLE IF NOT EXISTS
     * statements, so all four tables exist after construction while tables that already exist are
     * left untouched.
     */
    private ReportDataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.onCreate(getWritableDatabase());
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the summary-table statement is logged; all four use IF NOT EXISTS, so this method
        // can be called repeatedly, as the constructor, clearData and onUpgrade all do.
        Utils.myLogs(TAG, "Query: " + CREATE_TABLE_REPORT_SUMMARY);
        db.execSQL(CREATE_TABLE_REPORT_SUMMARY);
        db.execSQL(CREATE_TABLE_SCAN_DETAILS);
        db.execSQL(CREATE_TABLE_WEB_DETAILS);
        db.execSQL(CREATE_TABLE_THREAT_DETAILS);
    }

    /**
     * Wipes all report data by dropping every table and recreating them empty; dropping rather
     * than deleting also discards the autoincrement counters.
     */
    public void clearData() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORT_SUMMARY);
        writableDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_SCAN_DETAILS);
        writableDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_WEB_DETAILS);
        writableDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_THREAT_DETAILS);
        onCreate(writableDatabase);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop the old tables when upgrading from version 1, then create tables again
        Utils.myLogs(TAG, "older version is " + oldVersion + " new Version is " + newVersion);
        // Tables are dropped only for the exact jump from version 1 to 5; any other version pair
        // keeps existing tables and data, and onCreate then just adds any table that is missing.
        if (oldVersion == 1 && newVersion == 5) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORT_SUMMARY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCAN_DETAILS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_WEB_DETAILS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_THREAT_DETAILS);
        }
        onCreate(db);


    }

    /**
     * Upsert keyed on user id: it first updates the existing row, and only when no row matched
     * does it add user_id and insert. old_scan_time and old_blocked_time are never put here, so an
     * update keeps their stored values and a new row starts without them. Returns RESULT_SUCCESS
     * or RESULT_ERROR_SQL_ERROR.
     */
    public int insertReportSummary(ScanReportSummaryDTO reportSummaryDTO) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_INFECTED, reportSummaryDTO.getInfected());
        contentValues.put(KEY_DELETED, reportSummaryDTO.getDeleted());
        contentValues.put(KEY_QUARANTINED, reportSummaryDTO.getQuarantined());
        contentValues.put(KEY_BLOCKED, reportSummaryDTO.getBlocked());
        contentValues.put(KEY_SCAN_TOTAL, reportSummaryDTO.getScanTotal());
        contentValues.put(KEY_LAST_SCAN_TIME, reportSummaryDTO.getLastScanTime());
        contentValues.put(KEY_LAST_BLOCKED_TIME, reportSummaryDTO.getLastBlockTime());
        try {
            Utils.myLogs(TAG, "Updating database");
            // update returns the number of affected rows; because user_id is the primary key this
            // is 0 or 1, and 0 routes to the insert branch.
            if (db.update(TABLE_REPORT_SUMMARY, contentValues, KEY_USERID + "=?", new String[]{"" + reportSummaryDTO.getUserId()}) > 0) {  //update data into db
                Utils.myLogs(TAG, "Update Successful");
            } else {
                Utils.myLogs(TAG, "Inserting in database");
                // user_id is added only for the insert, so the update branch never rewrites the
                // key column.
                contentValues.put(KEY_USERID, reportSummaryDTO.getUserId());
                db.insert(TABLE_REPORT_SUMMARY, null, contentValues);
            }

        } catch (Exception e) {
            Utils.myLogs(TAG, e.getMessage());
            return RESULT_ERROR_SQL_ERROR;
        }
        return RESULT_SUCCESS;
    }

    /**
     * The update has no where clause, so the given time is written to last_scan_timestamp in every
     * summary row, for all users; errors are only logged.
     */
    public void updateLastScanTime(long lastScanTimeStamp) {
        Utils.myLogs(TAG, "updateLastScanTime " + lastScanTimeStamp);
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_LAST_SCAN_TIME, lastScanTimeStamp);
        try {
            db.update(TABLE_REPORT_SUMMARY, contentValues, null, null);
        } catch (Exception e) {
            Utils.myLogs(TAG, e.getMessage());
        }
    }

    /**
     * Works out from which time scan data should be fetched for a user. If last_scan_timestamp is
     * newer than old_scan_time the stored old time is returned, or, when no old time was ever
     * stored, now minus 30 days; otherwise -1 means nothing newer. Example: last 5000, old 3000
     * gives 3000; last 3000, old 3000 gives -1.
     */
    public long compareScanTimestamps(long userId) {
        // userId is a long formatted with %d, so only digits can reach the SQL text.
        String selectQuery = String.format("select %s,%s from %s where %s=%d", KEY_LAST_SCAN_TIME, KEY_OLD_SCAN_TIME, TABLE_REPORT_SUMMARY, KEY_USERID, userId);
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
        }
        // Column 0 is last_scan_timestamp and column 1 is old_scan_time, matching the order in the
        // select list.
        long last_scan_timestamp = c.getLong(0);
        long old_scan_time = c.getLong(1);
        Utils.myLogs(TAG, "old scan time " + Utils.getFormatedDateTime(old_scan_time) + "  last scan time " + Utils.getFormatedDateTime(last_scan_timestamp));
        if (last_scan_timestamp > old_scan_time) {
            // Re-reads column 1, which still equals old_scan_time at this point; zero is treated
            // as no earlier time recorded.
            if (c.getLong(1) == 0) {
                // no previous time stored: start from 30 days ago
                old_scan_time = System.currentTimeMillis() - (1000L * 60 * 60 * 24 * 30);
            }

        } else {
            // -1 is the sentinel for up to date; updateScanReportTimestamp and
            // deleteOldScanReports both ignore non-positive values.
            old_scan_time = -1L;
        }
        c.close();
        Utils.myLogs(TAG, "compare scan time stamp" + old_scan_time);
        return old_scan_time;
    }

    /**
     * Same rule as compareScanTimestamps, applied to the last_block_timestamp and old_blocked_time
     * pair: returns the stored old block time, now minus 30 days when none was stored, or -1 when
     * the last block is not newer.
     */
    public long compareWebTimestamps(long userId) {
        String selectQuery = String.format("select %s,%s from %s where %s=%d", KEY_LAST_BLOCKED_TIME, KEY_OLD_BLOCKED_TIME, TABLE_REPORT_SUMMARY, KEY_USERID, userId);
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
        }
        long lastBlockTimeStamp = c.getLong(0);
        long oldBlockedTimeStamp = c.getLong(1);
        // The cursor is closed before the comparison because both values have already been copied
        // into locals.
        c.close();
        if (lastBlockTimeStamp > oldBlockedTimeStamp) {
            if (oldBlockedTimeStamp == 0) {
                Utils.myLogs(TAG, "Current timestamp" + System.currentTimeMillis());
                // The L suffix makes the product a long: 1000*60*60*24*30 is 2,592,000,000, which
                // is larger than the int maximum of 2,147,483,647 and would wrap if computed in
                // int.
                oldBlockedTimeStamp = System.currentTimeMillis() - (1000L * 60 * 60 * 24 * 30);
            }

        } else {
            oldBlockedTimeStamp = -1;
        }
        Utils.myLogs(TAG, "compare web time stamp" + oldBlockedTimeStamp);
        return oldBlockedTimeStamp;
    }

    /**
     * Records a new old_scan_time for one user's summary row. Values of zero or below, such as the
     * -1 sentinel, are skipped without any write, yet the method still returns RESULT_SUCCESS.
     */
    public int updateScanReportTimestamp(long userId, long newTimeStmp) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_OLD_SCAN_TIME, newTimeStmp);
        try {
            if (newTimeStmp > 0) {
                Utils.myLogs(TAG, "Update ReportSummary Old Scan Timestamp in database for user Id : " + newTimeStmp);

                db.update(TABLE_REPORT_SUMMARY, contentValues, KEY_USERID + "=?", new String[]{"" + userId});
            }
        } catch (Exception e) {
            Utils.myLogs(TAG, e.getMessage());
            return RESULT_ERROR_SQL_ERROR;
        }
        return RESULT_SUCCESS;
    }

    /**
     * Writes old_blocked_time for one user's summary row. Unlike updateScanReportTimestamp it has
     * no positivity check, so whatever value is passed, including -1, is stored.
     */
    public int updateWebTimestamp(long userId, long oldBlockTime) {
        Utils.myLogs(TAG, "updateWebTimestamp-> newtime: " + oldBlockTime);
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_OLD_BLOCKED_TIME, oldBlockTime);
        try {
            Utils.myLogs(TAG, "Update ReportSummary Old Web Timestamp in database  for user Id : " + userId);
            db.update(TABLE_REPORT_SUMMARY, contentValues, KEY_USERID + "=?", new String[]{"" + userId});  //update data into db
        } catch (Exception e) {
            com.elvalio.reveantivirus.utils.Utils.myLogs(TAG, Log.getStackTraceString(e));
            return RESULT_ERROR_SQL_ERROR;
        }
        return RESULT_SUCCESS;
    }

    /**
     * Returns the summary row for one user, or null when the user has no row. The returned DTO
     * does not get its user id or the old_* timestamps set; only the counters and the two latest
     * times are copied.
     */
    public ScanReportSummaryDTO getReportSummary(long userId) {
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_REPORT_SUMMARY + " WHERE " + KEY_USERID + " = " + userId;
        Utils.myLogs(TAG, "Select Query" + selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, null);
        // user_id is the primary key, so at most one row can match and a single moveToNext is
        // enough.
        if (cursor.moveToNext()) {
            ScanReportSummaryDTO reportSummaryDTO = new ScanReportSummaryDTO();
            // Columns are looked up by name with getColumnIndex, so the SELECT * column order does
            // not matter.
            reportSummaryDTO.setInfected(cursor.getLong(cursor.getColumnIndex(KEY_INFECTED)));
            reportSummaryDTO.setDeleted(cursor.getLong(cursor.getColumnIndex(KEY_DELETED)));
            reportSummaryDTO.setQuarantined(cursor.getLong(cursor.getColumnIndex(KEY_QUARANTINED)));
            reportSummaryDTO.setBlocked(cursor.getLong(cursor.getColumnIndex(KEY_BLOCKED)));
            reportSummaryDTO.setScanTotal(cursor.getLong(cursor.getColumnIndex(KEY_SCAN_TOTAL)));
            reportSummaryDTO.setLastScanTime(cursor.getLong(cursor.getColumnIndex(KEY_LAST_SCAN_TIME)));
            reportSummaryDTO.setLastBlockTime(cursor.getLong(cursor.getColumnIndex(KEY_LAST_BLOCKED_TIME)));
            cursor.close();
            return reportSummaryDTO;
        } else {
            cursor.close();
            return null;
        }

    }

    /**
     * Builds a DTO for every summary row, with user id included, ordered by infected count from
     * highest to lowest; an empty table yields an empty list.
     */
    public List<ScanReportSummaryDTO> getReportSummaryList() {
        List<ScanReportSummaryDTO> pcScanReportList = new ArrayList<ScanReportSummaryDTO>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_REPORT_SUMMARY + " ORDER BY " + KEY_INFECTED + " DESC";
        Utils.myLogs(TAG, selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ScanReportSummaryDTO reportSummaryDTO = new ScanReportSummaryDTO();
                reportSummaryDTO.setUserId(cursor.getLong(cursor.getColumnIndex(KEY_USERID)));
                reportSummaryDTO.setInfected(cursor.getLong(cursor.getColumnIndex(KEY_INFECTED)));
                reportSummaryDTO.setDeleted(cursor.getLong(cursor.getColumnIndex(KEY_DELETED)));
                reportSummaryDTO.setQuarantined(cursor.getLong(cursor.getColumnIndex(KEY_QUARANTINED)));
                reportSummaryDTO.setBlocked(cursor.getLong(cursor.getColumnIndex(KEY_BLOCKED)));
                reportSummaryDTO.setScanTotal(cursor.getLong(cursor.getColumnIndex(KEY_SCAN_TOTAL)));
                reportSummaryDTO.setLastScanTime(cursor.getLong(cursor.getColumnIndex(KEY_LAST_SCAN_TIME)));
                reportSummaryDTO.setLastBlockTime(cursor.getLong(cursor.getColumnIndex(KEY_LAST_BLOCKED_TIME)));
                pcScanReportList.add(reportSummaryDTO);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return pcScanReportList;
    }

    /**
     * Same mapping as getReportSummaryList, but ordered by blocked count from highest to lowest
     * for the web report.
     */
    public List<ScanReportSummaryDTO> getWebReportSummaryList() {
        List<ScanReportSummaryDTO> webScanReportList = new ArrayList<ScanReportSummaryDTO>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_REPORT_SUMMARY + " ORDER BY " + KEY_BLOCKED + " DESC";
        Utils.myLogs(TAG, selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ScanReportSummaryDTO reportSummaryDTO = new ScanReportSummaryDTO();
                reportSummaryDTO.setUserId(cursor.getLong(cursor.getColumnIndex(KEY_USERID)));
                reportSummaryDTO.setInfected(cursor.getLong(cursor.getColumnIndex(KEY_INFECTED)));
                reportSummaryDTO.setDeleted(cursor.getLong(cursor.getColumnIndex(KEY_DELETED)));
                reportSummaryDTO.setQuarantined(cursor.getLong(cursor.getColumnIndex(KEY_QUARANTINED)));
                reportSummaryDTO.setBlocked(cursor.getLong(cursor.getColumnIndex(KEY_BLOCKED)));
                reportSummaryDTO.setScanTotal(cursor.getLong(cursor.getColumnIndex(KEY_SCAN_TOTAL)));
                reportSummaryDTO.setLastScanTime(cursor.getLong(cursor.getColumnIndex(KEY_LAST_SCAN_TIME)));
                reportSummaryDTO.setLastBlockTime(cursor.getLong(cursor.getColumnIndex(KEY_LAST_BLOCKED_TIME)));
                webScanReportList.add(reportSummaryDTO);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return webScanReportList;
    }

    /**
     * Adds up the infected, deleted, quarantined and blocked columns across all users into one
     * DTO. An aggregate query without GROUP BY always returns exactly one row, so moveToFirst
     * succeeds even when the table is empty.
     */
    public ScanReportSummaryDTO getTotalOfReport() {
        String selectQuery = String.format("SELECT SUM(%s),SUM(%s),SUM(%s),SUM(%s) FROM %s", KEY_INFECTED, KEY_DELETED, KEY_QUARANTINED, KEY_BLOCKED, TABLE_REPORT_SUMMARY);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        ScanReportSummaryDTO reportSummaryDTO = new ScanReportSummaryDTO();
        reportSummaryDTO.setInfected(cursor.getLong(0));
        reportSummaryDTO.setDeleted(cursor.getLong(1));                            //set the column value by index
        reportSummaryDTO.setQuarantined(cursor.getLong(2));
        reportSummaryDTO.setBlocked(cursor.getLong(3));
        cursor.close();
        return reportSummaryDTO;
    }

    /**
     * Deletes a user's scan rows whose timestamp is strictly greater than the given time; example:
     * with 1000, rows at 1001 and above go and a row at 1000 stays. A non-positive value, such as
     * -1 from compareScanTimestamps, skips the delete.
     */
    public void deleteOldScanReports(long userId, long timestamp) {
        Utils.myLogs(TAG, "deleteOldScanReports: User ID " + userId + " timeStamp " + timestamp);
        if (timestamp > 0) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete(TABLE_SCAN_DETAILS, KEY_USERID + "=" + userId + " AND " + KEY_TIMESTAMP + " > " + timestamp, null);
            } catch (Exception e) {
                com.elvalio.reveantivirus.utils.Utils.myLogs(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Counts scan rows of every user with a timestamp strictly after the given time by running
     * SELECT * and reading the cursor's row count; returns 0 if the query throws.
     */
    public int getAllOldScanCount(long time) {
        Utils.myLogs(TAG, "getAllOldScanCount for time = " + time);
        int count = 0;
        SQLiteDatabase db = getReadableDatabase();
        try {

            String selectQuery = "SELECT  * FROM " + TABLE_SCAN_DETAILS + " WHERE " + KEY_TIMESTAMP + " > " + time;
            Cursor tmpCursor = db.rawQuery(selectQuery, null);
            count = tmpCursor.getCount();
            tmpCursor.close();
        } catch (Exception e) {
            Utils.myLogs(TAG, Log.getStackTraceString(e));
        }
        return count;
    }

    /**
     * Removes every scan row of one user, whatever its timestamp; the logged count is a fixed 0,
     * not the number deleted.
     */
    public void deleteScanReports(long userId) {
        Utils.myLogs(TAG, "deleteOldScanReports: User ID " + userId);
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(TABLE_SCAN_DETAILS, KEY_USERID + "=" + userId, null);
            Utils.myLogs(TAG, "*****************delete count***************** " + 0);
        } catch (Exception e) {
            com.elvalio.reveantivirus.utils.Utils.myLogs(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Appends one scan row for the user. The count argument is used only in the log message and is
     * not stored.
     */
    public int insertReportDetails(long userId, UserScanDTO userScanDTO, int count) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_USERID, userId);
        contentValues.put(KEY_TOTAL, userScanDTO.getTOTAL());
        contentValues.put(KEY_INFECTED, userScanDTO.getINFECTED());
        contentValues.put(KEY_DELETED, userScanDTO.getDELETED());
        contentValues.put(KEY_QUARANTINED, userScanDTO.getQUARANTINED());
        contentValues.put(KEY_TIMESTAMP, userScanDTO.getTIMESTAMP());

        try {
            Utils.myLogs(TAG, "insertReportDetails (count) : " + count + "  TIMESTAMP IN DATABASE" + userScanDTO.getTIMESTAMP());
            db.insert(TABLE_SCAN_DETAILS, null, contentValues);
        } catch (Exception e) {
            Utils.myLogs(TAG, e.getMessage());
            return RESULT_ERROR_SQL_ERROR;
        }
        return RESULT_SUCCESS;
    }

    /**
     * Inserts all scans in one transaction with a single compiled statement. Because the statement
     * is compiled once and reused, user id is bound only once at index 1, while the other five
     * values are rebound for each item. If any insert throws, setTransactionSuccessful is never
     * reached, so endTransaction rolls the whole batch back and RESULT_ERROR_SQL_ERROR is
     * returned. An empty list commits nothing and returns RESULT_SUCCESS.
     */
    public int insertReportDetailsList(long userId, ArrayList<UserScanDTO> userScanDTOList) {
        SQLiteDatabase db = getWritableDatabase();
        String insertQuery = String.format("insert into %s(%s,%s,%s,%s,%s,%s) values(?,?,?,?,?,?)", TABLE_SCAN_DETAILS, KEY_USERID, KEY_TOTAL, KEY_INFECTED, KEY_DELETED, KEY_QUARANTINED, KEY_TIMESTAMP);
        Utils.myLogs(TAG, "Inserting Web Details;  SQL : " + insertQuery);
        // Non-exclusive mode takes the write lock while still letting other connections read when
        // write-ahead logging is on.
        db.beginTransactionNonExclusive();
        try {
            Utils.myLogs(TAG, "Inserting sCAN Details in database for user Id : " + userId);
            SQLiteStatement statement = db.compileStatement(insertQuery);
            statement.bindLong(1,userId);
            for (UserScanDTO userScanDTO : userScanDTOList) {
                statement.bindLong(2,userScanDTO.getTOTAL());
                statement.bindLong(3,userScanDTO.getINFECTED());
                statement.bindLong(4,userScanDTO.getDELETED());
                statement.bindLong(5,userScanDTO.getQUARANTINED());
                statement.bindLong(6,userScanDTO.getTIMESTAMP());
                statement.executeInsert();
            }
            statement.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Utils.myLogs(TAG, e.getMessage());
            return RESULT_ERROR_SQL_ERROR;
        } finally {
            db.endTransaction();
        }
        return RESULT_SUCCESS;
    }

    /**
     * Returns a user's scan rows as DTOs, newest first, or an empty or partly filled list if the
     * query throws. The user id is not copied into the DTOs.
     */
    public ArrayList<UserScanDTO> getUserScanList(long userId) {
        ArrayList<UserScanDTO> userScanDTOList = new ArrayList<>();
        String selectQuery = "SELECT *  FROM " + TABLE_SCAN_DETAILS + " WHERE " + KEY_USERID + " = " + userId + " ORDER BY " + KEY_TIMESTAMP;
        Utils.myLogs(TAG, selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        try {
            // Replaces the ascending query logged above; only this DESC form is executed.
            selectQuery = "SELECT *  FROM " + TABLE_SCAN_DETAILS + " WHERE " + KEY_USERID + " = " + userId + " ORDER BY " + KEY_TIMESTAMP + " DESC";
            Cursor c = db.rawQuery(selectQuery, null);
            int count = 0;
            if (c.moveToFirst()) {
                do {
                    UserScanDTO userDTO = new UserScanDTO();
                    userDTO.setINFECTED(c.getInt(c.getColumnIndex(KEY_INFECTED)));
                    userDTO.setDELETED(c.getInt(c.getColumnIndex(KEY_DELETED)));
                    userDTO.setQUARANTINED(c.getInt(c.getColumnIndex(KEY_QUARANTINED)));
                    userDTO.setTOTAL(c.getLong(c.getColumnIndex(KEY_TOTAL)));
                    userDTO.setTIMESTAMP(c.getLong(c.getColumnIndex(KEY_TIMESTAMP)));
                    Utils.myLogs(TAG, "Timestamp (" + (count++) + ") " + userDTO.getTIMESTAMP());
                    userScanDTOList.add(userDTO);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            com.elvalio.reveantivirus.utils.Utils.myLogs(TAG, Log.getStackTraceString(e));
        }

        return userScanDTOList;
    }

    /**
     * Appends one threat row. The caller's timeStamp, not a value from the DTO, is stored, and
     * that timestamp together with userId is the key getUserThreatList uses to find the threats of
     * one scan.
     */
    public int insertThreatDetails(long userId, long timeStamp, ThreatDTO threatDTO) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_USERID, userId);
        contentValues.put(KEY_TIMESTAMP, timeStamp);
        contentValues.put(KEY_THREAT_NAME, threatDTO.getThreatName());
        contentValues.put(KEY_FILE_NAME, threatDTO.getFileName());

        try {
            Utils.myLogs(TAG, "Inserting Threat Details in database for user Id : " + userId + "  Timestamp" + timeStamp);
            db.insert(TABLE_THREAT_DETAILS, null, contentValues);
        } catch (Exception e) {
            Utils.myLogs(TAG, e.getMessage());
            return RESULT_ERROR_SQL_ERROR;
        }
        return RESULT_SUCCESS;
    }

    /**
     * Appends the threats stored for one user and one scan timestamp to the caller's list and
     * returns true; the list is not cleared first. Only a null list gives false, with no query
     * run.
     */
    public boolean getUserThreatList(long userId, long timeStamp, ArrayList<ThreatDTO> threatDTOList) {
        if(threatDTOList == null){
            return false;
        }
        String sql = String.format("SELECT * FROM %s where %s=? and %s=?", TABLE_THREAT_DETAILS, KEY_USERID, KEY_TIMESTAMP);
        Utils.myLogs(TAG, sql);
        SQLiteDatabase db = getReadableDatabase();

        // Both values are passed as bound string arguments instead of being concatenated into the
        // SQL.
        Cursor c = db.rawQuery(sql, new String[]{userId + "", timeStamp + ""});
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                // The ThreatDTO constructor receives the file name first and the threat name
                // second.
                ThreatDTO threatDTO = new ThreatDTO(c.getString(c.getColumnIndex(KEY_FILE_NAME)), c.getString(c.getColumnIndex(KEY_THREAT_NAME)));
                threatDTOList.add(threatDTO);
            } while (c.moveToNext());
        }
        c.close();
        return true;
    }

    /**
     * Batch insert of blocked URLs for one user, using the same single-transaction,
     * compiled-statement pattern as insertReportDetailsList: user id is bound once, then url,
     * category and block time are rebound per item. bindString throws on a null url, which rolls
     * back the whole batch and returns RESULT_ERROR_SQL_ERROR.
     */
    public int insertBulkWebDetails(long userId, ArrayList<WebUrlDTO> blockedUrlList) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = String.format("insert into %s(%s,%s,%s,%s) values(?,?,?,?)", TABLE_WEB_DETAILS, KEY_USERID, KEY_URL, KEY_CATEGORY, KEY_TIMESTAMP);
        db.beginTransactionNonExclusive();
        try {

            SQLiteStatement stmt = db.compileStatement(sql);
            stmt.bindLong(1, userId);
            for (WebUrlDTO blockedUrlListDTO : blockedUrlList) {
                stmt.bindString(2, blockedUrlListDTO.getUrl());
                stmt.bindLong(3, blockedUrlListDTO.getCategory());
                stmt.bindLong(4, blockedUrlListDTO.getBlockTime());
                stmt.executeInsert();
            }
            stmt.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Utils.myLogs(TAG, e.getMessage());
            return RESULT_ERROR_SQL_ERROR;
        } finally {

            db.endTransaction();
        }
        return RESULT_SUCCESS;
    }

    /**
     * Removes every web row of one user regardless of timestamp; failures are only logged.
     */
    public void deleteWebReportDetails(long userId) {
        Utils.myLogs(TAG, "deleteWebReportDetails" + userId);
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(TABLE_WEB_DETAILS, KEY_USERID + "=" + userId, null);

        } catch (Exception e) {
            com.elvalio.reveantivirus.utils.Utils.myLogs(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Deletes a user's web rows whose timestamp is strictly greater than the given time, mirroring
     * deleteOldScanReports; a non-positive value, such as the -1 from compareWebTimestamps, skips
     * the delete.
     */
    public void deleteOldWebReportDetails(long userId, long timestamp) {
        Utils.myLogs(TAG, "deleteOldWebReportDetails: User ID " + userId + " timeStamp " + timestamp);
        if (timestamp > 0) {
            Utils.myLogs(TAG, "thirtyDayOldTime " + timestamp);
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete(TABLE_WEB_DETAILS, KEY_USERID + "=" + userId + " AND " + KEY_TIMESTAMP + " > " + timestamp, null);
                Utils.myLogs(TAG, "*****************delete count***************** " + 0);
            } catch (Exception e) {
                com.elvalio.reveantivirus.utils.Utils.myLogs(TAG, Log.getStackTraceString(e));
            }
        } else {
            Utils.myLogs(TAG, "thirtyDayOldTime<0");
        }
    }

    /**
     * Appends a single web row outside any transaction; for many rows insertBulkWebDetails does
     * them in one commit.
     */
    public int insertWebDetails(long userId, String url, long category, long timeInMillisec) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_USERID, userId);
        contentValues.put(KEY_URL, url);
        contentValues.put(KEY_CATEGORY, category);
        contentValues.put(KEY_TIMESTAMP, timeInMillisec);
        try {
            db.insert(TABLE_WEB_DETAILS, null, contentValues);
        } catch (Exception e) {
            Utils.myLogs(TAG, e.getMessage());
            return RESULT_ERROR_SQL_ERROR;
        }
        return RESULT_SUCCESS;
    }

    /**
     * Groups a user's web rows by exact URL string and appends one WebUniqueUrlProcessor per
     * distinct URL to the caller's list, then sorts it. Returns false without querying only when
     * the list is null.
     */
    public boolean getBlockedUrlDetails(long userId, ArrayList<WebUniqueUrlProcessor> webUrlDTOProcessorList) {
        if(webUrlDTOProcessorList == null){
            return false;
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_WEB_DETAILS + " where " + KEY_USERID + "=?", new String[]{userId + ""});
        Utils.myLogs(TAG, "No of url Entries is for User ID(" + userId + ") = " + c.getCount());
        String url;
        long category,timestamp;
        HashMap<String, WebUniqueUrlProcessor> blockedUrlHashMap = new HashMap<String, WebUniqueUrlProcessor>();
        while (c.moveToNext()) {
            url = c.getString(c.getColumnIndex(KEY_URL));
            category = c.getLong(c.getColumnIndex(KEY_CATEGORY));
            timestamp = c.getLong(c.getColumnIndex(KEY_TIMESTAMP));
            // The first row for a URL creates its processor; each later row with the same URL is
            // passed to incrementUrlCount with that row's category and timestamp. Example: rows a,
            // b, a give two processors, and a's is incremented once.
            if (blockedUrlHashMap.containsKey(url)) {
                blockedUrlHashMap.get(url).incrementUrlCount(url, category,timestamp);
            } else {
                Utils.myLogs(TAG, "Hash Map does not contains url(" + url + ") so put it in Hash Map");
                blockedUrlHashMap.put(url, new WebUniqueUrlProcessor(url, category,timestamp));
            }


        }
        c.close();
        Utils.myLogs(TAG, "Hash map with unique entries size is = " + blockedUrlHashMap.size());
        // HashMap values come out in no fixed order, so the sort below sets the final order; it
        // also reorders any entries the caller's list already held.
        webUrlDTOProcessorList.addAll(blockedUrlHashMap.values());
        //sort the list of unique urls
        Collections.sort(webUrlDTOProcessorList);
        return true;
    }


    /**
     * Returns the timestamp of the last row the cursor visits, or -1 when the user has no web
     * rows. The query has no ORDER BY, so that row is whichever one SQLite returns last, not
     * necessarily the one with the largest timestamp.
     */
    public long getLastBlockedUrlTime(long userId) {
        Utils.myLogs(TAG, "getLastBlockedUrlTime of database");
        String sql = String.format("SELECT * FROM %s where %s=?", TABLE_WEB_DETAILS, KEY_USERID);
        Utils.myLogs(TAG, sql);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{"" + userId});
        long maxTime = -1;
        while (cursor.moveToNext()) {
            maxTime = cursor.getLong(cursor.getColumnIndex(KEY_TIMESTAMP));
        }
        cursor.close();
        Utils.myLogs(TAG, "Last Blocked Time is " + maxTime);
        return maxTime;
    }
    /**
     * Returns the timestamp of the first scan row the cursor returns for the user, or -1 if there
     * are none; with no ORDER BY the row picked depends on SQLite's scan order. This result is
     * logged with Log.w under its own tag rather than through Utils.myLogs.
     */
    public long getLastThreatScanTime(long userId) {
        String sql = String.format("SELECT * FROM %s where %s=?", TABLE_SCAN_DETAILS, KEY_USERID);
        Utils.myLogs(TAG, sql);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{"" + userId});
        long maxTime = -1;
        if(cursor != null && cursor.moveToFirst()) {
            maxTime = cursor.getLong(cursor.getColumnIndex(KEY_TIMESTAMP));
        }
        cursor.close();
        Log.w("server_req", "Last Threat detect Time in database is " + maxTime);
        return maxTime;
    }

    /**
     * Lists every block event for one user and exact URL, newest first; each WebUrlDTO is built
     * from category and timestamp only, and an empty list means no match.
     */
    public ArrayList<WebUrlDTO> getBlockedUrlTimeList(long userId, String url) {
        String sql = String.format("SELECT * FROM %s where %s=? and %s=? ORDER BY %s DESC", TABLE_WEB_DETAILS, KEY_USERID, KEY_URL, KEY_TIMESTAMP);
        Utils.myLogs(TAG, sql);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{userId + "", url});
        ArrayList<WebUrlDTO> blockedUrlListDTOs = new ArrayList<>();

        while (cursor.moveToNext()) {
            WebUrlDTO blockedUrlListDTO = new WebUrlDTO(cursor.getLong(cursor.getColumnIndex(KEY_CATEGORY)), cursor.getLong(cursor.getColumnIndex(KEY_TIMESTAMP)));
            blockedUrlListDTOs.add(blockedUrlListDTO);
        }
        cursor.close();
        return blockedUrlListDTOs;
    }

}
