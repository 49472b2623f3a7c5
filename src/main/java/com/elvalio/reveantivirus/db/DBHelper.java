/*
 * Keeps the app's local SQLite database: it creates every table, stores scan summaries and threat
 * rows for phone, SD-card, running-app, custom and on-install scans, plus an update-status row and
 * in-app product entries. Login, OTP, push registration, user and notification work is forwarded
 * to ServerDB and NotificationDB with a writable handle. The shared instance comes from
 * getInstance. Threat rows point to a scan only through a scan id passed by the caller, and the
 * insert methods return nothing. That id is therefore read back from the stored summary first. Any
 * schema version change drops every table and rebuilds it empty.
 */
package com.elvalio.reveantivirus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvalio.reveantivirus.db.dto.AccountDTO;
import com.elvalio.reveantivirus.db.dto.GcmDTO;
import com.elvalio.reveantivirus.db.dto.OtpDTO;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.notifications.data.NotificationModel;
import com.elvalio.reveantivirus.scanner.allScan.dto.PhoneScanDTO;
import com.elvalio.reveantivirus.scanner.allScan.dto.PhoneThreatDTO;
import com.elvalio.reveantivirus.scanner.customScan.dto.CustomScanDTO;
import com.elvalio.reveantivirus.scanner.customScan.dto.CustomThreatDTO;
import com.elvalio.reveantivirus.scanner.onInstall.OnInstallDTO;
import com.elvalio.reveantivirus.scanner.runningappScan.dto.RunningScanDTO;
import com.elvalio.reveantivirus.scanner.runningappScan.dto.RunningThreatDTO;
import com.elvalio.reveantivirus.scanner.sdScan.dto.SDScanDTO;
import com.elvalio.reveantivirus.scanner.sdScan.dto.SDThreatDTO;
import com.elvalio.reveantivirus.scanner.update.UpdateInfoDTO;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.retrofit_web_api_call.InAppProduct;

import java.util.ArrayList;

/**
 * As a SQLiteOpenHelper subclass, it does not open the file when constructed. The first
 * getWritableDatabase or getReadableDatabase call opens it and runs onCreate or onUpgrade as
 * needed, so schema work happens lazily inside whichever method touches the database first.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * File name of the database in the app's databases directory. A different name would make the
     * helper create and use a separate, empty file, while the old file stays on disk.
     */
    public static final String DATABASE_NAME = "ReveAV.db";
    public static final String KEY_SDB_UPDATE_DATE = "update_db_date";
    public static final String P_THREAT_NAME = "p_tname";
    public static final String P_THREAT_PACKAGE = "p_tpackage";
    public static final String P_THREAT_RISK = "p_trisk";
    public static final String SD_THREAT_NAME = "sd_tname";
    public static final String SD_THREAT_RISK = "sd_trisk";
    public static final String INSTALL_FILE_TYPE = "i_f_type";
    public static final String INSTALL_SCAN_APPNAME = "i_appname";
    public static final String INSTALL_SCAN_TIME = "i_time";
    public static final String INSTALL_SCAN_PACKAGENAME = "i_package";
    public static final String InAppProduct_ID = "inAppProduct_id";
    public static final String InAppProduct_Info = "inAppProduct_Info";
    public static final String INAPP_PRODUCT_INFO_TABLE = "inAppProduct_info_table";
    /**
     * Schema version passed to SQLiteOpenHelper. Raising it makes onUpgrade drop and recreate
     * every table on the next open, so stored scans, accounts, users, notifications and products
     * are all lost. Lowering it makes SQLiteOpenHelper call onDowngrade, which is not overridden
     * here, and the default implementation throws.
     */
    private static final int TABLE_VERSION = 7;
    public static final String P_TOTAL_THREATS = "p_tot_threats";
    private static final String CUSTOM_THREAT_INFO_TABLE = "custom_threat_info";
    private static final String CUSTOM_SCAN_INFO_TABLE = "custom_scan_info";
    /**
     * On-install results have no key column, so two identical inserts produce two
     * indistinguishable rows. getOnInstallScanInfoList depends only on the order the cursor
     * returns rows in.
     */
    private static final String CREATE_INSTALL_SCAN_TABLE = "CREATE TABLE if not exists oninstal_scan_info(i_appname TEXT DEFAULT NULL " +
            ",i_package TEXT DEFAULT NULL " +
            ",i_f_type INTEGER DEFAULT 0 " +
            ",i_time TEXT DEFAULT NULL " +
            ");";
    /**
     * The custom scan summary table uses the same column names as the phone scan table. That is
     * why the P_* constants read and write both tables, and also the running scan table.
     */
    private static final String CREATE_CUSTOM_SCAN_TABLE = "CREATE TABLE if not exists custom_scan_info(p_scan_id INTEGER PRIMARY KEY AUTOINCREMENT " +
            ",p_date TEXT DEFAULT NULL " +
            ",p_status INTEGER DEFAULT 0 " +
            ",p_tot_scanned INTEGER DEFAULT 0 " +
            ",p_tot_threats INTEGER DEFAULT 0 " +
            ");";
    /**
     * Threat rows carry no key of their own. p_tsid holds a scan id by value only, with no foreign
     * key, so removing summary rows does not remove the threats that point to them.
     */
    private static final String CREATE_CUSTOM_THREAT_TABLE = "CREATE TABLE if not exists custom_threat_info(p_tsid INTEGER " +
            ",p_tpackage TEXT DEFAULT NULL " +
            ",p_trisk TEXT DEFAULT NULL " +
            ",p_tname TEXT DEFAULT NULL " +
            ",p_ttime TEXT DEFAULT NULL " +
            ");";
    private static final String RUNNING_THREAT_INFO_TABLE = "running_threat_info";
    private static final String RUNNING_SCAN_INFO_TABLE = "running_scan_info";
    private static final String SD_SCAN_INFO_TABLE = "sd_scan_info";
    private static final String SD_THREAT_INFO_TABLE = "sd_threat_info";
    private static final String PHONE_THREAT_INFO_TABLE = "p_threat_info";
    private static final String PHONE_SCAN_INFO_TABLE = "p_scan_info";
    private static final String UPDATE_INFO_TABLE = "update_db_info";
    private static final String INSTALL_SCAN_INFO_TABLE = "oninstal_scan_info";
    private static final String KEY_SUPDATE_STATUS = "update_db_status";
    /**
     * Status and date of the last signature-database update. Without a key, the one-row shape
     * comes only from insertUpdateDbInfo clearing the table when its flag is false.
     */
    private static final String CREATE_SUPDATE_INFO_TABLE = "CREATE TABLE if not exists update_db_info(update_db_status INTEGER DEFAULT 0 " +
            ",update_db_date TEXT DEFAULT NULL " +
            ");";
    private static final String CREATE_PHONE_SCAN_TABLE = "CREATE TABLE if not exists p_scan_info(p_scan_id INTEGER PRIMARY KEY AUTOINCREMENT " +
            ",p_date TEXT DEFAULT NULL " +
            ",p_status INTEGER DEFAULT 0 " +
            ",p_tot_scanned INTEGER DEFAULT 0 " +
            ",p_tot_threats INTEGER DEFAULT 0 " +
            ");";
    /**
     * These column names are shared by p_scan_info, running_scan_info and custom_scan_info.
     * Renaming one would require editing all three CREATE statements.
     */
    public static final String P_SCAN_STATUS = "p_status";
    public static final String P_SCAN_DATE = "p_date";
    public static final String P_TOTAL_SCANNED = "p_tot_scanned";
    public static final String P_SCAN_ID = "p_scan_id";
    public static final String P_THREAT_TIME = "p_ttime";
    public static final String SD_SCAN_DATE = "sd_date";
    public static final String SD_SCAN_ID = "sd_scan_id";
    public static final String SD_SCAN_STATUS = "sd_status";
    public static final String SD_TOTAL_THREATS = "sd_tot_threats";
    public static final String SD_TOTAL_SCANNED = "sd_tot_scanned";
    public static final String SD_THREAT_APK_NAME = "sd_tapk";
    private static final String CREATE_PHONE_THREAT_TABLE = "CREATE TABLE if not exists p_threat_info(p_tsid INTEGER " +
            ",p_tpackage TEXT DEFAULT NULL " +
            ",p_trisk TEXT DEFAULT NULL " +
            ",p_tname TEXT DEFAULT NULL " +
            ",p_ttime TEXT DEFAULT NULL " +
            ");";
    /**
     * Column that links a threat row to the p_scan_id of a summary in the phone, running or custom
     * tables. It is also the WHERE column for the per-scan threat lookups.
     */
    public static final String P_THREAT_SCAN_ID = "p_tsid";
    /**
     * Product rows get an autoincrement id. deleteInAppProductInfoByID matches on it, and
     * getInAppProductList copies it into each InAppProduct.
     */
    public static final String CREATE_INAPP_PRODUCT_INFO_TABLE = "CREATE TABLE IF NOT EXISTS inAppProduct_info_table(inAppProduct_id INTEGER PRIMARY KEY AUTOINCREMENT " +
            "NOT NULL " +
            ",inAppProduct_Info TEXT DEFAULT null" +
            ");";
    /**
     * SD threat rows use their own sd_ column set, and sd_tapk stores an APK name where the other
     * threat tables store a package. The SD methods therefore use the SD_* constants, not the P_*
     * ones.
     */
    private static final String CREATE_SD_THREAT_TABLE = "CREATE TABLE if not exists sd_threat_info(sd_tsid INTEGER " +
            ",sd_tapk TEXT DEFAULT NULL " +
            ",sd_trisk TEXT DEFAULT NULL " +
            ",sd_tname TEXT DEFAULT NULL " +
            ",sd_ttime TEXT DEFAULT NULL " +
            ");";
    public static final String SD_THREAT_SCAN_ID = "sd_tsid";
    public static final String SD_THREAT_TIME = "sd_ttime";
    private static final String CREATE_SD_SCAN_TABLE = "CREATE TABLE if not exists sd_scan_info(sd_scan_id INTEGER PRIMARY KEY AUTOINCREMENT " +
            ",sd_date TEXT DEFAULT NULL " +
            ",sd_status INTEGER DEFAULT 0 " +
            ",sd_tot_scanned INTEGER DEFAULT 0 " +
            ",sd_tot_threats INTEGER DEFAULT 0 " +
            ");";
    private static final String CREATE_RUNNING_SCAN_TABLE = "CREATE TABLE if not exists running_scan_info(p_scan_id INTEGER PRIMARY KEY AUTOINCREMENT " +
            ",p_date TEXT DEFAULT NULL " +
            ",p_status INTEGER DEFAULT 0 " +
            ",p_tot_scanned INTEGER DEFAULT 0 " +
            ",p_tot_threats INTEGER DEFAULT 0 " +
            ");";
    private static final String CREATE_RUNNING_THREAT_TABLE = "CREATE TABLE if not exists running_threat_info(p_tsid INTEGER " +
            ",p_tpackage TEXT DEFAULT NULL " +
            ",p_trisk TEXT DEFAULT NULL " +
            ",p_tname TEXT DEFAULT NULL " +
            ",p_ttime TEXT DEFAULT NULL " +
            ");";
    /**
     * Single shared helper returned by getInstance. It lives for the whole process once it is
     * created.
     */
    private static DBHelper sInstance;
    private Context context;

    /**
     * Only records the name and version with the superclass. No table exists until the first
     * database handle is requested.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, TABLE_VERSION);
        this.context = context;
    }

    /**
     * Runs when the database file is first created, and is also called directly from onUpgrade and
     * deleteInAppProductInfo. Every statement uses IF NOT EXISTS, so a repeat call only creates
     * the tables that are currently missing and leaves existing rows untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // These five tables are written as literal SQL rather than constants. Their column names
        // appear only in these strings, so code elsewhere that reads them must match them by hand.
        db.execSQL("CREATE TABLE if not exists app_register_table(gcm_id TEXT ,app_id INTEGER DEFAULT -1  ,push_activated  INTEGER DEFAULT 0 );");
        db.execSQL("CREATE TABLE if not exists account_login_table(session_id TEXT DEFAULT null,device_mac TEXT DEFAULT null,login_id TEXT DEFAULT null ,login_name TEXT DEFAULT null ,otp_country_code INTEGER DEFAULT 0 ,otp_mobile TEXT DEFAULT null ,verify_stat INTEGER DEFAULT 0 ,login_pass  TEXT DEFAULT null);");
        db.execSQL("CREATE TABLE if not exists otp_table(login_validate_id INTEGER DEFAULT 0 ,otp_country_code INTEGER DEFAULT 0 ,otp_mobile TEXT DEFAULT null ,otp_sms_id INTEGER DEFAULT 0 ,otp_status INTEGER DEFAULT 0 );");
        db.execSQL("CREATE TABLE if not exists all_users_table(user_index INTEGER PRIMARY KEY AUTOINCREMENT ,user_id INTEGER DEFAULT 0 ,user_name TEXT DEFAULT null ,user_prod_key TEXT DEFAULT null ,user_prod_status INTEGER DEFAULT 0 ,user_prod_type INTEGER DEFAULT 0 ,user_subs INTEGER DEFAULT 0 ,user_mac TEXT DEFAULT null ,user_mobile TEXT DEFAULT null ,user_mail  TEXT DEFAULT null ,user_install_date INTEGER DEFAULT 0 ,user_rem_validity INTEGER DEFAULT 0 ,user_sett_status INTEGER DEFAULT 0 ,service_modify_time INTEGER DEFAULT 0 ,user_default_set INTEGER DEFAULT 0 ,user_white_list TEXT DEFAULT null ,user_black_list TEXT DEFAULT null ,user_time_sett  BLOB);");
        db.execSQL("CREATE TABLE if not exists notification_table(n_index INTEGER PRIMARY KEY AUTOINCREMENT ,n_icon INTEGER DEFAULT 0 ,n_title TEXT DEFAULT null ,n_text TEXT DEFAULT null ,n_time  INTEGER DEFAULT 0 );");

        db.execSQL(DBHelper.CREATE_SUPDATE_INFO_TABLE);

        db.execSQL(DBHelper.CREATE_PHONE_SCAN_TABLE);
        db.execSQL(DBHelper.CREATE_PHONE_THREAT_TABLE);

        db.execSQL(DBHelper.CREATE_SD_SCAN_TABLE);
        db.execSQL(DBHelper.CREATE_SD_THREAT_TABLE);

        db.execSQL(DBHelper.CREATE_RUNNING_SCAN_TABLE);
        db.execSQL(DBHelper.CREATE_RUNNING_THREAT_TABLE);

        db.execSQL(DBHelper.CREATE_CUSTOM_SCAN_TABLE);
        db.execSQL(DBHelper.CREATE_CUSTOM_THREAT_TABLE);

        db.execSQL(DBHelper.CREATE_INSTALL_SCAN_TABLE);

        db.execSQL(DBHelper.CREATE_INAPP_PRODUCT_INFO_TABLE);
    }

    /**
     * Ignores oldVersion and newVersion and handles every upgrade the same way. It drops each of
     * the sixteen tables onCreate creates, so no existing row survives an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Utils.myLogs("server_db", "On Upgrade");

        db.execSQL("DROP TABLE IF EXISTS " + DBHelper.UPDATE_INFO_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DBHelper.PHONE_SCAN_INFO_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DBHelper.PHONE_THREAT_INFO_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DBHelper.SD_SCAN_INFO_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DBHelper.SD_THREAT_INFO_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DBHelper.RUNNING_SCAN_INFO_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DBHelper.RUNNING_THREAT_INFO_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DBHelper.CUSTOM_SCAN_INFO_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DBHelper.CUSTOM_THREAT_INFO_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DBHelper.INSTALL_SCAN_INFO_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DBHelper.INAPP_PRODUCT_INFO_TABLE);

        db.execSQL("DROP TABLE IF EXISTS notification_table");
        db.execSQL("DROP TABLE IF EXISTS account_login_table");
        db.execSQL("DROP TABLE IF EXISTS app_register_table");
        db.execSQL("DROP TABLE IF EXISTS otp_table");
        db.execSQL("DROP TABLE IF EXISTS all_users_table");

        // Must run after the drops. If it ran first, IF NOT EXISTS would keep the old tables and
        // their old layouts.
        onCreate(db);
    }

    /**
     * Static synchronized, so two threads calling it at the same time cannot build two helpers.
     * Only the first call's Context is used; later calls ignore their argument and get the same
     * object.
     */
    public static synchronized DBHelper getInstance(Context con) {
        if (sInstance == null) {
            sInstance = new DBHelper(con);
        }

        return sInstance;
    }

    /**
     * With updateDb false, the table is emptied before the insert, so it ends with exactly one
     * row. With true, a row is appended, and getUpdateDbInfo then reports whichever row the cursor
     * returns last. The delete runs outside the try block, so an exception from it reaches the
     * caller, while insert failures are only printed.
     */
    public void insertUpdateDbInfo(boolean updateDb, int update_status, String updateDate) {
        SQLiteDatabase db = getWritableDatabase();
        if (!updateDb) {
            Utils.myLogs("db", "First deleting update details list then inserting in database");
            db.delete(UPDATE_INFO_TABLE, null, null);
        }
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_SUPDATE_STATUS, update_status);
            values.put(KEY_SDB_UPDATE_DATE, updateDate);
            db.insert(UPDATE_INFO_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates every row, since the WHERE clause is null, and never inserts. On an empty table it
     * changes 0 rows and returns false. For example, after insertUpdateDbInfo(false, …) one row
     * exists, and this returns true.
     */
    public boolean updateDbStatus(int dbStatus, String updateDate) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            Utils.myLogs("db", "Updating database status");
            ContentValues values = new ContentValues();
            values.put(KEY_SUPDATE_STATUS, dbStatus);
            values.put(KEY_SDB_UPDATE_DATE, updateDate);
            // updating record
            return db.update(UPDATE_INFO_TABLE, values, null, null) > 0;
        } catch (Exception e) {
            Utils.myLogs("db", e.getMessage());
        }

        // False is returned when the update threw.
        return false;

    }

    /**
     * Walks all rows and overwrites the same DTO each time, so the result holds the last row
     * returned. An empty table yields a DTO with only the values UpdateInfoDTO's constructor sets.
     */
    public UpdateInfoDTO getUpdateDbInfo() {
        String selectQuery = "SELECT * FROM " + UPDATE_INFO_TABLE;
        Utils.myLogs("db", selectQuery);
        UpdateInfoDTO infoDTO = new UpdateInfoDTO();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                infoDTO.setUpdateStatus(cursor.getInt(cursor.getColumnIndex(KEY_SUPDATE_STATUS)));
                infoDTO.setDbUpdateDate(cursor.getString(cursor.getColumnIndex(KEY_SDB_UPDATE_DATE)));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return infoDTO;
    }

    /**
     * Appends a summary row. SQLite assigns p_scan_id, and this method does not return it. Threats
     * for this scan are saved with an id read back afterwards, for example through
     * getLastPScanInfo.
     */
    public void insertPScanInfo(PhoneScanDTO pscan) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put(P_SCAN_DATE, pscan.getDate());
            values.put(P_SCAN_STATUS, pscan.getScanStatus());
            values.put(P_TOTAL_SCANNED, pscan.getTotalScanned());
            values.put(P_TOTAL_THREATS, pscan.getThreatsDetected());

            // Inserting Row
            db.insert(PHONE_SCAN_INFO_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the phone scan table has at least one row. The whole result set is queried only to
     * be counted, and the cursor is closed on both branches before returning.
     */
    public boolean isPScanPerformed() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.rawQuery("select * from " + PHONE_SCAN_INFO_TABLE, null);
        if (cur != null) {
            Utils.myLogs("db", "last scan table no of rows - " + cur.getCount());
            if (cur.getCount() > 0) {
                cur.close();
                return true;
            } else {
                cur.close();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads the row the cursor yields last. The query has no ORDER BY, so this depends on SQLite's
     * default scan order. An empty table returns a PhoneScanDTO that none of the setters touched.
     */
    public PhoneScanDTO getLastPScanInfo() {

        PhoneScanDTO scanInfo = new PhoneScanDTO();
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT * FROM " + PHONE_SCAN_INFO_TABLE;
        Cursor cursor = db.rawQuery(countQuery, null);

        if (cursor != null) {
            if (cursor.moveToLast()) {
                scanInfo.setId(cursor.getInt(cursor.getColumnIndex(P_SCAN_ID)));
                scanInfo.setScanStatus(cursor.getInt(cursor.getColumnIndex(P_SCAN_STATUS)));
                scanInfo.setDate(cursor.getString(cursor.getColumnIndex(P_SCAN_DATE)));
                scanInfo.setTotalScanned(cursor.getLong(cursor.getColumnIndex(P_TOTAL_SCANNED)));
                scanInfo.setThreatsDetected(cursor.getInt(cursor.getColumnIndex(P_TOTAL_THREATS)));
            }
            cursor.close();
        }

        return scanInfo;
    }

    /**
     * Loops over every row and overwrites the same object each time, so it ends with the same row
     * getLastPScanInfo picks, but it walks the whole table to get there. Unlike getLastPScanInfo,
     * it does not check the cursor for null.
     */
    public PhoneScanDTO getPScanInfo() {

        String selectQuery = "SELECT * FROM " + PHONE_SCAN_INFO_TABLE;
        Utils.myLogs("db", selectQuery);
        PhoneScanDTO scan = new PhoneScanDTO();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                scan.setId(cursor.getInt(cursor.getColumnIndex(P_SCAN_ID)));
                scan.setScanStatus(cursor.getInt(cursor.getColumnIndex(P_SCAN_STATUS)));
                scan.setDate(cursor.getString(cursor.getColumnIndex(P_SCAN_DATE)));
                scan.setTotalScanned(cursor.getLong(cursor.getColumnIndex(P_TOTAL_SCANNED)));
                scan.setThreatsDetected(cursor.getInt(cursor.getColumnIndex(P_TOTAL_THREATS)));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return scan;

    }

    /**
     * Starts at the last row and moves backwards, so the list is in reverse cursor order. For
     * example, rows with ids 1, 2, 3 come back as [3, 2, 1]. An empty table returns an empty list.
     */
    public ArrayList<PhoneScanDTO> getPScanInfoList() {

        ArrayList<PhoneScanDTO> scans = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + PHONE_SCAN_INFO_TABLE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToLast()) {
            do {
                PhoneScanDTO scan = new PhoneScanDTO();
                scan.setId(cursor.getInt(cursor.getColumnIndex(P_SCAN_ID)));
                scan.setScanStatus(cursor.getInt(cursor.getColumnIndex(P_SCAN_STATUS)));
                scan.setDate(cursor.getString(cursor.getColumnIndex(P_SCAN_DATE)));
                scan.setTotalScanned(cursor.getLong(cursor.getColumnIndex(P_TOTAL_SCANNED)));
                scan.setThreatsDetected(cursor.getInt(cursor.getColumnIndex(P_TOTAL_THREATS)));

                // Adding scan to list
                scans.add(scan);
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        // returning scans list
        return scans;
    }

    /**
     * One ContentValues object is reused for every threat. Each put replaces the previous value
     * for the same key, so every inserted row holds only the current threat's fields. All rows get
     * the same scanId. An empty list inserts nothing, and a failed insert is printed and skipped,
     * so the loop continues.
     */
    public void insertPThreatInfo(ArrayList<PhoneThreatDTO> threats, int scanId) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        for (PhoneThreatDTO threat : threats) {
            try {

                values.put(P_THREAT_SCAN_ID, scanId);
                values.put(P_THREAT_PACKAGE, threat.getThreatPackage());
                values.put(P_THREAT_RISK, threat.getThreatRisk());
                values.put(P_THREAT_NAME, threat.getThreatName());
                values.put(P_THREAT_TIME, threat.getTime());

                // Inserting Row
                db.insert(PHONE_THREAT_INFO_TABLE, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The id is placed in quotes, but p_tsid has INTEGER affinity, so SQLite converts the text
     * before comparing. For example, '7' matches rows stored with 7. The count logged before the
     * loop is the number of rows the cursor holds.
     */
    public ArrayList<PhoneThreatDTO> getThreatForPScanID(int id) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.rawQuery("select * from " + PHONE_THREAT_INFO_TABLE + " WHERE " + P_THREAT_SCAN_ID + " = '" + id + "'", null);
        ArrayList<PhoneThreatDTO> results = new ArrayList<>();

        Utils.myLogs("db", "threat records for scan ID " + id + " =" + cur.getCount());

        if (cur.moveToFirst()) {
            do {
                PhoneThreatDTO obj = new PhoneThreatDTO();
                obj.setScanID(cur.getInt(cur.getColumnIndex(P_THREAT_SCAN_ID)));
                obj.setThreatPackage(cur.getString(cur.getColumnIndex(P_THREAT_PACKAGE)));
                obj.setThreatRisk(cur.getString(cur.getColumnIndex(P_THREAT_RISK)));
                obj.setThreatName(cur.getString(cur.getColumnIndex(P_THREAT_NAME)));
                obj.setTime(cur.getString(cur.getColumnIndex(P_THREAT_TIME)));

                Utils.myLogs("db", "threat time " + obj.getTime());
                results.add(obj);

            } while (cur.moveToNext());
        }
        cur.close();
        return results;
    }

    /**
     * Returns threat rows from every phone scan, not just the latest. The getThreatCount call only
     * feeds the log and runs a second full query before the real one.
     */
    public ArrayList<PhoneThreatDTO> getPhoneThreatList() {
        ArrayList<PhoneThreatDTO> threats = new ArrayList<>();

        Utils.myLogs("db", "threat records " + getThreatCount(PHONE_THREAT_INFO_TABLE));

        String selectQuery = "SELECT * FROM " + PHONE_THREAT_INFO_TABLE;
        Utils.myLogs("db", selectQuery);

        // looping through all rows and adding to list
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                PhoneThreatDTO threat = new PhoneThreatDTO();
                threat.setScanID(cursor.getInt(cursor.getColumnIndex(P_THREAT_SCAN_ID)));
                threat.setThreatPackage(cursor.getString(cursor.getColumnIndex(P_THREAT_PACKAGE)));
                threat.setThreatRisk(cursor.getString(cursor.getColumnIndex(P_THREAT_RISK)));
                threat.setThreatName(cursor.getString(cursor.getColumnIndex(P_THREAT_NAME)));
                threat.setTime(cursor.getString(cursor.getColumnIndex(P_THREAT_TIME)));

                Utils.myLogs("db", "threat time " + threat.getTime());
                // Adding threat to list
                threats.add(threat);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // returning threats list
        return threats;
    }


    /**
     * Counts rows by loading the table into a cursor and reading getCount. The table name is
     * concatenated into the SQL, so callers must pass one of the table-name constants.
     */
    public int getThreatCount(String table) {
        String countQuery = "SELECT  * FROM " + table;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

    /**
     * Reads custom_threat_info with the P_* column constants. This works because that table copies
     * the phone threat layout, and the quoted id is compared the same way as in
     * getThreatForPScanID.
     */
    public ArrayList<CustomThreatDTO> getThreatForCustomeID(int id) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.rawQuery("select * from " + CUSTOM_THREAT_INFO_TABLE + " WHERE " + P_THREAT_SCAN_ID + " = '" + id + "'", null);
        ArrayList<CustomThreatDTO> results = new ArrayList<>();

        Utils.myLogs("db", "threat records for scan ID " + id + " =" + cur.getCount());

        if (cur.moveToFirst()) {
            do {
                CustomThreatDTO obj = new CustomThreatDTO();
                obj.setScanID(cur.getInt(cur.getColumnIndex(P_THREAT_SCAN_ID)));
                obj.setThreatPackage(cur.getString(cur.getColumnIndex(P_THREAT_PACKAGE)));
                obj.setThreatRisk(cur.getString(cur.getColumnIndex(P_THREAT_RISK)));
                obj.setThreatName(cur.getString(cur.getColumnIndex(P_THREAT_NAME)));
                obj.setTime(cur.getString(cur.getColumnIndex(P_THREAT_TIME)));

                Utils.myLogs("db", "threat time " + obj.getTime());
                results.add(obj);

            } while (cur.moveToNext());
        }
        cur.close();
        return results;
    }

    /**
     * Appends an SD summary row, the same way as insertPScanInfo. sd_scan_id is assigned by SQLite
     * and is not returned, so SD threats need the id read back through getLastSDScanInfo.
     */
    public void insertSDScanInfo(SDScanDTO scan) {

        SQLiteDatabase db = getWritableDatabase();


        try {
            ContentValues values = new ContentValues();
            values.put(SD_SCAN_DATE, scan.getDate());
            values.put(SD_SCAN_STATUS, scan.getScanStatus());
            values.put(SD_TOTAL_SCANNED, scan.getTotalScanned());
            values.put(SD_TOTAL_THREATS, scan.getThreatsDetected());

            // Inserting Row
            db.insert(SD_SCAN_INFO_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * True when at least one SD scan summary exists. The table is counted through a full-row
     * cursor that is closed before each return.
     */
    public boolean isSDScanPerformed() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.rawQuery("select * from " + SD_SCAN_INFO_TABLE, null);
        if (cur != null) {
            Utils.myLogs("db", "last scan table no of rows - " + cur.getCount());
            if (cur.getCount() > 0) {
                cur.close();
                return true;
            } else {
                cur.close();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the summary the cursor yields last, or an untouched SDScanDTO when the table is
     * empty. The query string is named countQuery, but it selects every column.
     */
    public SDScanDTO getLastSDScanInfo() {
        String countQuery = "SELECT * FROM " + SD_SCAN_INFO_TABLE;
        Utils.myLogs("db", countQuery);

        SDScanDTO scan = new SDScanDTO();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        if (cursor != null) {
            if (cursor.moveToLast()) {
                scan.setId(cursor.getInt(cursor.getColumnIndex(SD_SCAN_ID)));
                scan.setScanStatus(cursor.getInt(cursor.getColumnIndex(SD_SCAN_STATUS)));
                scan.setDate(cursor.getString(cursor.getColumnIndex(SD_SCAN_DATE)));
                scan.setTotalScanned(cursor.getLong(cursor.getColumnIndex(SD_TOTAL_SCANNED)));
                scan.setThreatsDetected(cursor.getInt(cursor.getColumnIndex(SD_TOTAL_THREATS)));
            }
            cursor.close();
        }

        // return scan
        return scan;
    }

    /**
     * Selects only sd_date and keeps the value from the last row. An empty table returns an empty
     * string, while a row whose sd_date is NULL makes getString return null, so callers can see
     * either one.
     */
    public String getLastSDTime() {

        String time = "";
        String countQuery = "SELECT " + SD_SCAN_DATE + " FROM " + SD_SCAN_INFO_TABLE;
        Utils.myLogs("db", countQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        if (cursor != null) {
            if (cursor.moveToLast()) {
                time = cursor.getString(cursor.getColumnIndex(SD_SCAN_DATE));
            }
            cursor.close();
        }

        // return time
        return time;
    }

    /**
     * Overwrites one DTO per row and so ends on the last row, which gives the same result as
     * getLastSDScanInfo by a full walk.
     */
    public SDScanDTO getSDScanInfo() {

        String selectQuery = "SELECT * FROM " + SD_SCAN_INFO_TABLE;
        Utils.myLogs("db", selectQuery);
        SDScanDTO scan = new SDScanDTO();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                scan.setId(cursor.getInt(cursor.getColumnIndex(SD_SCAN_ID)));
                scan.setScanStatus(cursor.getInt(cursor.getColumnIndex(SD_SCAN_STATUS)));
                scan.setDate(cursor.getString(cursor.getColumnIndex(SD_SCAN_DATE)));
                scan.setTotalScanned(cursor.getLong(cursor.getColumnIndex(SD_TOTAL_SCANNED)));
                scan.setThreatsDetected(cursor.getInt(cursor.getColumnIndex(SD_TOTAL_THREATS)));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return scan;

    }

    /**
     * Builds the list from the last row back to the first, newest-first by cursor order, in the
     * same way as getPScanInfoList.
     */
    public ArrayList<SDScanDTO> getSDScanInfoList() {

        ArrayList<SDScanDTO> scans = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + SD_SCAN_INFO_TABLE;
        // looping through all rows and adding to list
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToLast()) {
            do {
                SDScanDTO scan = new SDScanDTO();
                scan.setId(cursor.getInt(cursor.getColumnIndex(SD_SCAN_ID)));
                scan.setScanStatus(cursor.getInt(cursor.getColumnIndex(SD_SCAN_STATUS)));
                scan.setDate(cursor.getString(cursor.getColumnIndex(SD_SCAN_DATE)));
                scan.setTotalScanned(cursor.getLong(cursor.getColumnIndex(SD_TOTAL_SCANNED)));
                scan.setThreatsDetected(cursor.getInt(cursor.getColumnIndex(SD_TOTAL_THREATS)));

                // Adding scan to list
                scans.add(scan);
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        // returning scans list
        return scans;
    }

    /**
     * Reuses one ContentValues for every threat, and each put overwrites the previous threat's
     * value for the same column. Every row is tagged with scanId in sd_tsid, and insert failures
     * are printed without stopping the loop.
     */
    public void insertSDThreatInfo(ArrayList<SDThreatDTO> threats, int scanId) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        for (SDThreatDTO threat : threats) {
            try {

                values.put(SD_THREAT_SCAN_ID, scanId);
                values.put(SD_THREAT_APK_NAME, threat.getApkName());
                values.put(SD_THREAT_RISK, threat.getThreatRisk());
                values.put(SD_THREAT_NAME, threat.getThreatName());
                values.put(SD_THREAT_TIME, threat.getTime());

                // Inserting Row
                db.insert(SD_THREAT_INFO_TABLE, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Filters on sd_tsid with the id quoted. SQLite's integer affinity on that column converts it
     * back to a number for the comparison.
     */
    public ArrayList<SDThreatDTO> getThreatForSDID(int id) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.rawQuery("select * from " + SD_THREAT_INFO_TABLE + " WHERE " + SD_THREAT_SCAN_ID + " = '" + id + "'", null);
        ArrayList<SDThreatDTO> results = new ArrayList<>();

        Utils.myLogs("db", "threat records for scan ID " + id + " =" + cur.getCount());

        if (cur.moveToFirst()) {
            do {
                SDThreatDTO obj = new SDThreatDTO();
                obj.setScanID(cur.getInt(cur.getColumnIndex(SD_THREAT_SCAN_ID)));
                obj.setApkName(cur.getString(cur.getColumnIndex(SD_THREAT_APK_NAME)));
                obj.setThreatRisk(cur.getString(cur.getColumnIndex(SD_THREAT_RISK)));
                obj.setThreatName(cur.getString(cur.getColumnIndex(SD_THREAT_NAME)));
                obj.setTime(cur.getString(cur.getColumnIndex(SD_THREAT_TIME)));

                Utils.myLogs("db", "threat time " + obj.getTime());
                results.add(obj);

            } while (cur.moveToNext());
        }
        cur.close();
        return results;
    }


    /**
     * Returns SD threats from all scans in cursor order. The preceding getThreatCount call only
     * serves the log line and runs an extra full query.
     */
    public ArrayList<SDThreatDTO> getSDThreatList() {
        ArrayList<SDThreatDTO> threats = new ArrayList<>();

        Utils.myLogs("db", "threat records " + getThreatCount(SD_THREAT_INFO_TABLE));

        String selectQuery = "SELECT * FROM " + SD_THREAT_INFO_TABLE;
        Utils.myLogs("db", selectQuery);

        // looping through all rows and adding to list
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                SDThreatDTO threat = new SDThreatDTO();
                threat.setScanID(cursor.getInt(cursor.getColumnIndex(SD_THREAT_SCAN_ID)));
                threat.setApkName(cursor.getString(cursor.getColumnIndex(SD_THREAT_APK_NAME)));
                threat.setThreatRisk(cursor.getString(cursor.getColumnIndex(SD_THREAT_RISK)));
                threat.setThreatName(cursor.getString(cursor.getColumnIndex(SD_THREAT_NAME)));
                threat.setTime(cursor.getString(cursor.getColumnIndex(SD_THREAT_TIME)));

                Utils.myLogs("db", "threat time " + threat.getTime());
                // Adding threat to list
                threats.add(threat);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // returning threats list
        return threats;
    }

    /**
     * Deletes every existing summary before inserting, so running_scan_info holds at most one row.
     * p_scan_id still climbs because AUTOINCREMENT never reuses ids: after three calls, the single
     * row has id 3.
     */
    public void insertRunningScanInfo(RunningScanDTO scan) {

        SQLiteDatabase db = getWritableDatabase();

        // The delete happens outside the try block. If the insert that follows fails, the table is
        // left empty instead of keeping the previous scan.
        db.delete(RUNNING_SCAN_INFO_TABLE, null, null);

        try {
            ContentValues values = new ContentValues();
            values.put(P_SCAN_DATE, scan.getDate());
            values.put(P_SCAN_STATUS, scan.getScanStatus());
            values.put(P_TOTAL_SCANNED, scan.getTotalScanned());
            values.put(P_TOTAL_THREATS, scan.getThreatsDetected());

            // Inserting Row
            db.insert(RUNNING_SCAN_INFO_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every running-app threat before writing the new set, matching the single-summary rule
     * of insertRunningScanInfo. Passing an empty list therefore just empties the table.
     */
    public void insertRunningThreatInfo(ArrayList<RunningThreatDTO> threats, int scanId) {
        SQLiteDatabase db = getWritableDatabase();

        db.delete(RUNNING_THREAT_INFO_TABLE, null, null);

        ContentValues values = new ContentValues();
        for (RunningThreatDTO threat : threats) {
            try {

                values.put(P_THREAT_SCAN_ID, scanId);
                values.put(P_THREAT_PACKAGE, threat.getThreatPackage());
                values.put(P_THREAT_RISK, threat.getThreatRisk());
                values.put(P_THREAT_NAME, threat.getThreatName());
                values.put(P_THREAT_TIME, threat.getTime());

                // Inserting Row
                db.insert(RUNNING_THREAT_INFO_TABLE, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With insertCustomScanInfo keeping only one row, the last row the cursor returns is that
     * single latest custom scan. An empty table gives an untouched CustomScanDTO.
     */
    public CustomScanDTO getLastCustomScanInfo() {
        String countQuery = "SELECT * FROM " + CUSTOM_SCAN_INFO_TABLE;
        Utils.myLogs("db", countQuery);

        CustomScanDTO scanInfo = new CustomScanDTO();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        if (cursor != null) {
            if (cursor.moveToLast()) {
                scanInfo.setId(cursor.getInt(cursor.getColumnIndex(P_SCAN_ID)));
                scanInfo.setScanStatus(cursor.getInt(cursor.getColumnIndex(P_SCAN_STATUS)));
                scanInfo.setDate(cursor.getString(cursor.getColumnIndex(P_SCAN_DATE)));
                scanInfo.setTotalScanned(cursor.getLong(cursor.getColumnIndex(P_TOTAL_SCANNED)));
                scanInfo.setThreatsDetected(cursor.getInt(cursor.getColumnIndex(P_TOTAL_THREATS)));
            }
            cursor.close();
        }

        // return scanInfo
        return scanInfo;
    }

    /**
     * Returns p_date from the last row, an empty string when no custom scan is stored, or null if
     * that row's date column is NULL.
     */
    public String getLastCustomScanTime() {
        String time = "";
        String countQuery = "SELECT " + P_SCAN_DATE + " FROM " + CUSTOM_SCAN_INFO_TABLE;
        Utils.myLogs("db", countQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        if (cursor != null) {
            if (cursor.moveToLast()) {
                time = cursor.getString(cursor.getColumnIndex(P_SCAN_DATE));
            }
            cursor.close();
        }

        // return time
        return time;
    }

    /**
     * Same lookup as getLastCustomScanTime, but run against running_scan_info, which also keeps a
     * single row.
     */
    public String getLastRunningScanTime() {
        String time = "";
        String countQuery = "SELECT " + P_SCAN_DATE + " FROM " + RUNNING_SCAN_INFO_TABLE;
        Utils.myLogs("db", countQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        if (cursor != null) {
            if (cursor.moveToLast()) {
                time = cursor.getString(cursor.getColumnIndex(P_SCAN_DATE));
            }
            cursor.close();
        }

        // return time
        return time;
    }

    /**
     * True once a custom scan summary exists. Because insertCustomScanInfo clears before
     * inserting, the count here is only ever 0 or 1.
     */
    public boolean isCustomScanPerformed() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.rawQuery("select * from " + CUSTOM_SCAN_INFO_TABLE, null);
        if (cur != null) {
            Utils.myLogs("db", "last scan table no of rows - " + cur.getCount());
            if (cur.getCount() > 0) {
                cur.close();
                return true;
            } else {
                cur.close();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Keeps only the newest custom scan by deleting all rows first. The new row's p_scan_id keeps
     * growing across calls, so the id read back for insertCustomThreatInfo is not reset to 1.
     */
    public void insertCustomScanInfo(CustomScanDTO scan) {

        SQLiteDatabase db = getWritableDatabase();
        db.delete(CUSTOM_SCAN_INFO_TABLE, null, null);

        try {
            ContentValues values = new ContentValues();
            values.put(P_SCAN_DATE, scan.getDate());
            values.put(P_SCAN_STATUS, scan.getScanStatus());
            values.put(P_TOTAL_SCANNED, scan.getTotalScanned());
            values.put(P_TOTAL_THREATS, scan.getThreatsDetected());

            // Inserting Row
            db.insert(CUSTOM_SCAN_INFO_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every stored custom threat before writing, so threats from earlier custom scans are
     * gone after this call. The reused ContentValues gets each column overwritten on every pass,
     * and each row gets scanId in p_tsid.
     */
    public void insertCustomThreatInfo(ArrayList<CustomThreatDTO> threats, int scanId) {
        SQLiteDatabase db = getWritableDatabase();

        db.delete(CUSTOM_THREAT_INFO_TABLE, null, null);

        ContentValues values = new ContentValues();
        for (CustomThreatDTO threat : threats) {
            try {

                values.put(P_THREAT_SCAN_ID, scanId);
                values.put(P_THREAT_PACKAGE, threat.getThreatPackage());
                values.put(P_THREAT_RISK, threat.getThreatRisk());
                values.put(P_THREAT_NAME, threat.getThreatName());
                values.put(P_THREAT_TIME, threat.getTime());

                // Inserting Row
                db.insert(CUSTOM_THREAT_INFO_TABLE, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the single running-scan summary through moveToLast. An empty table returns a
     * RunningScanDTO with no fields set by this method.
     */
    public RunningScanDTO getLastRunningScanInfo() {
        String countQuery = "SELECT * FROM " + RUNNING_SCAN_INFO_TABLE;
        Utils.myLogs("db", countQuery);

        RunningScanDTO scanInfo = new RunningScanDTO();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        if (cursor != null) {
            if (cursor.moveToLast()) {
                scanInfo.setId(cursor.getInt(cursor.getColumnIndex(P_SCAN_ID)));
                scanInfo.setScanStatus(cursor.getInt(cursor.getColumnIndex(P_SCAN_STATUS)));
                scanInfo.setDate(cursor.getString(cursor.getColumnIndex(P_SCAN_DATE)));
                scanInfo.setTotalScanned(cursor.getLong(cursor.getColumnIndex(P_TOTAL_SCANNED)));
                scanInfo.setThreatsDetected(cursor.getInt(cursor.getColumnIndex(P_TOTAL_THREATS)));
            }
            cursor.close();
        }

        return scanInfo;
    }

    /**
     * True when running_scan_info has a row. Since insertRunningScanInfo replaces instead of
     * appending, this becomes true after the first running scan is stored and stays true.
     */
    public boolean isRunningScanPerformed() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.rawQuery("select * from " + RUNNING_SCAN_INFO_TABLE, null);
        if (cur != null) {
            Utils.myLogs("db", "last scan table no of rows - " + cur.getCount());
            if (cur.getCount() > 0) {
                cur.close();
                return true;
            } else {
                cur.close();
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Logs the entry before opening the database, then appends one row with no key and no
     * de-duplication. Scanning the same package twice stores two rows.
     */
    public void insertOninstallScanInfo(OnInstallDTO oscan) {

        Utils.myLogs("onInstall", "Inserting data ------ " + oscan.getAppName() + "  , file Type " + oscan.getFileType() + "    , date " + oscan.getScanDate());
        SQLiteDatabase db = getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put(INSTALL_SCAN_APPNAME, oscan.getAppName());
            values.put(INSTALL_SCAN_PACKAGENAME, oscan.getPackageName());
            values.put(INSTALL_FILE_TYPE, oscan.getFileType());
            values.put(INSTALL_SCAN_TIME, oscan.getScanDate());


            // Inserting Row
            db.insert(INSTALL_SCAN_INFO_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks from the last row to the first, so the most recently returned install scan comes first
     * in the list.
     */
    public ArrayList<OnInstallDTO> getOnInstallScanInfoList() {
        ArrayList<OnInstallDTO> oscans = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + INSTALL_SCAN_INFO_TABLE;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToLast()) {
            do {
                OnInstallDTO scan = new OnInstallDTO();
                scan.setAppName(cursor.getString(cursor.getColumnIndex(INSTALL_SCAN_APPNAME)));
                // i_f_type is an INTEGER column read through getString. SQLite returns its text
                // form, so a stored 2 comes back as "2".
                scan.setFileType(cursor.getString(cursor.getColumnIndex(INSTALL_FILE_TYPE)));
                scan.setPackageName(cursor.getString(cursor.getColumnIndex(INSTALL_SCAN_PACKAGENAME)));
                scan.setScanDate(cursor.getString(cursor.getColumnIndex(INSTALL_SCAN_TIME)));


                // Adding app to list
                oscans.add(scan);
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        // returning scans list
        return oscans;

    }


    //    ------------Login DB---------------------------------------------------------------------------------

    public boolean insertAccountEntry(String device_mac, String session_id, String login_id, String login_name,
                                      String login_password, long country_code, String mobile, byte verified) {
        // Every method in the login, OTP, app-register and user sections opens or reuses the
        // writable handle and passes it to a static ServerDB method. None of them touches the
        // database directly or adds locking here unless marked synchronized.
        return ServerDB.insertAccountEntry(getWritableDatabase(), device_mac, session_id, login_id, login_name, login_password, country_code, mobile,
                verified);
    }

    public void deleteLoginTableEntry() {
        ServerDB.deleteLoginTableEntry(getWritableDatabase());
    }

    public boolean updateLoginSessionDetails(String session_id, String login_id, String login_name, String login_password) {
        return ServerDB.updateLoginSessionDetails(getWritableDatabase(), session_id, login_id, login_name, login_password);
    }

    public AccountDTO getLoginSessionDetails() {
        return ServerDB.getLoginSessionDetails(getWritableDatabase());
    }

    public boolean updateSessionID(String session_id) {
        return ServerDB.updateSessionID(getWritableDatabase(), session_id);
    }

    public boolean updateLoginMobileDetails(long country_code, String mobile, int verified) {
        return ServerDB.updateLoginMobileDetails(getWritableDatabase(), country_code, mobile, verified);
    }

//    ------------OTP DB---------------------------------------------------------------------------------

    public boolean insertOTPEntry(long verify_id, long sms_id, int country_code, String mobile, int otp_status) {
        return ServerDB.insertOTPEntry(getWritableDatabase(), verify_id, sms_id, country_code, mobile, otp_status);
    }

    public void deleteOTPEntry() {
        ServerDB.deleteOTPEntry(getWritableDatabase());
    }

    public boolean updateSMSID(long sms_id) {
        return ServerDB.updateSMSID(getWritableDatabase(), sms_id);
    }

    public boolean updateOTPStatus(int status) {
        return ServerDB.updateOTPStatus(getWritableDatabase(), status);
    }

    public boolean updateOTPMobileNumber(long otp_coutry_code, String otp_mobile) {
        return ServerDB.updateOTPMobileNumber(getWritableDatabase(), otp_coutry_code, otp_mobile);
    }

    public boolean updateLID(long new_lid) {
        return ServerDB.updateLID(getWritableDatabase(), new_lid);
    }

    public OtpDTO getOTPDetails() {
        return ServerDB.getOTPDetails(getWritableDatabase());
    }

    //--------------------------------------- GCM_DB --------------------------------------------------------

    public boolean insertAppRegisterDetails(String gcm_id, long app_id, int push_activated) {
        return ServerDB.insertAppRegisterDetails(getWritableDatabase(), gcm_id, app_id, push_activated);

    }

    public int getOTPCount() {
        return ServerDB.getOTPCount(getWritableDatabase());
    }

    public int getLoginCount() {
        return ServerDB.getLoginCount(getWritableDatabase());
    }

    public int getGCMCount() {
        return ServerDB.getGCMCount(getWritableDatabase());
    }

    public boolean updategcmID(String gcm_id) {
        return ServerDB.updategcmID(getWritableDatabase(), gcm_id);
    }

    public boolean updateAppID(long appId) {
        return ServerDB.updateAppID(getWritableDatabase(), appId);
    }

    public boolean updatePushStatus(int reg_status) {
        return ServerDB.updatePushStatus(getWritableDatabase(), reg_status);
    }

    public GcmDTO getAppRegisterDetails() {
        return ServerDB.getAppRegisterDetails(getWritableDatabase());
    }

    //    ----------------------------------- Other Users DB ------------------------------------------------------------

    public void insertAllUsersDetails(boolean updateDb, ArrayList<UserDataDTO> list) {
        ServerDB.insertAllUsersDetails(getWritableDatabase(), updateDb, list);
    }

    public void deleteAllUsersDetails() {
        ServerDB.deleteAllUsersDetails(getWritableDatabase());
    }

    /**
     * Synchronized on this helper, as is updateServiceStatusForID, so with the shared instance
     * these two calls cannot overlap each other. The other delegating methods take no such lock.
     */
    public synchronized UserDataDTO getUserDataForUserID(long user_id) {
        return ServerDB.getUserDataForUserID(getWritableDatabase(), user_id);
    }

    public synchronized void updateServiceStatusForID(long user_id, int service_status) {
        ServerDB.updateServiceStatusForID(getWritableDatabase(), user_id, service_status);
    }

    public UserDataDTO getUserDataForIndex(int index) {
        return ServerDB.getUserDataForIndex(getWritableDatabase(), index);
    }

    public ArrayList<UserDataDTO> getUsersDataList() {
        return ServerDB.getUsersDataList(getWritableDatabase());
    }

    public void updateParentalStatusForID(long user_id, int parental_status) {
        ServerDB.updateParentalStatusForID(getWritableDatabase(), user_id, parental_status);
    }

    public void updateAllParentalSettForID(long user_id, int parental_status,
                                           long default_set, String whitelist, String blacklist, byte[] time_sett, long service_modify_time) {
        // ServerDB receives parental_status before user_id, which is the reverse of this method's
        // parameter order. Anyone changing either signature has to keep this mapping in step.
        ServerDB.updateAllParentalSettForID(getWritableDatabase(), parental_status, user_id, default_set, whitelist, blacklist, time_sett, service_modify_time);
    }

    public void updateDefaultForID(long user_id, long default_set) {
        ServerDB.updateDefaultForID(getWritableDatabase(), user_id, default_set);
    }

    public void updateBlackForID(long user_id, String blacklist) {
        ServerDB.updateBlackForID(getWritableDatabase(), user_id, blacklist);
    }

    public void updateWhiteForID(long user_id, String whitelist) {
        ServerDB.updateWhiteForID(getWritableDatabase(), user_id, whitelist);
    }

    public void updateTimeForID(long user_id, byte[] time_sett) {
        ServerDB.updateTimeForID(getWritableDatabase(), user_id, time_sett);
    }

    // ---------------------------------- Notification DB ---------------------------------------------------------

    public void addNotification(int icon, String title, String text, long time) {
        // The notification methods delegate to NotificationDB with a writable handle, in the same
        // way the account methods use ServerDB.
        NotificationDB.addNotification(getWritableDatabase(), icon, title, text, time);
    }

    public void deleteNotificationEntries() {
        NotificationDB.deleteNotificationEntries(getWritableDatabase());
    }

    /**
     * The count comes from NotificationDB.getNotificationRowsCount, not from getThreatCount in
     * this class.
     */
    public int getNotificationCount() {
        return NotificationDB.getNotificationRowsCount(getWritableDatabase());
    }

    public ArrayList<NotificationModel> getNotificationList() {
        return NotificationDB.getNotificationList(getWritableDatabase());
    }

    public void deleteNotificationData() {
        NotificationDB.deleteNotifications(getWritableDatabase());
    }

    /**
     * Deletes the product row whose autoincrement id matches. The quoted id is converted by
     * SQLite's integer affinity, and an id with no row deletes nothing.
     */
    public void deleteInAppProductInfoByID(int id){
        SQLiteDatabase db=getWritableDatabase();
        db.execSQL("delete from "+INAPP_PRODUCT_INFO_TABLE+" where "+InAppProduct_ID+"='"+id+"'");
    }

    /**
     * Removes all products by dropping the table and rebuilding the schema. The other fifteen
     * tables survive because onCreate only creates tables that are missing.
     */
    public void deleteInAppProductInfo(){
        SQLiteDatabase db=getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + DBHelper.INAPP_PRODUCT_INFO_TABLE);
        // Needed right after the drop. Without it, any later insert or read on the product table
        // would fail because the table would not exist.
        onCreate(db);
    }

    /**
     * Appends one product row holding the given text. The id is assigned by AUTOINCREMENT, and
     * failures are printed and not passed to the caller.
     */
    public void insertIntoInAppProductTable(String inAppProduct){
        SQLiteDatabase db=getWritableDatabase();
        try {
            ContentValues values=new ContentValues();
            values.put(InAppProduct_Info,inAppProduct);
            db.insert(INAPP_PRODUCT_INFO_TABLE,null,values);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies every product row into a new InAppProduct in cursor order. Any exception during the
     * read stops the loop, and the items gathered so far are still returned.
     */
    public ArrayList<InAppProduct> getInAppProductList() {
        SQLiteDatabase db=getWritableDatabase();
        ArrayList<InAppProduct> availableProductList=new ArrayList<>();
        String selectQuery = "SELECT * FROM " + INAPP_PRODUCT_INFO_TABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    InAppProduct inAppProduct = new InAppProduct();
                    inAppProduct.setId(cursor.getInt(cursor.getColumnIndex(InAppProduct_ID)));
                    inAppProduct.setInAppProductInfo(cursor.getString(cursor.getColumnIndex(InAppProduct_Info)));
                    availableProductList.add(inAppProduct);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor whether or not reading threw, and the isClosed
            // check keeps it from being closed twice.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return availableProductList;
    }
}
