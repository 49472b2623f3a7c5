/*
 * Static helpers keep one SQLite database's four tables: a login account record, an OTP
 * verification record, an app push-registration record, and a list of user product rows with
 * per-user filter settings. Each method takes an open SQLiteDatabase from the caller, and the
 * class holds no state of its own. The CREATE_* strings must be run on the database before any
 * other method touches that table. The login, OTP and app register tables act as single-row
 * records: inserts add a row, updates carry no where clause and so rewrite every row, and getters
 * copy the last row read into a DTO. User rows are replaced or appended in bulk, edited by
 * user_id, and read back by id, by cursor position or as a sorted list.
 */
package com.elvalio.reveantivirus.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvalio.reveantivirus.db.dto.AccountDTO;
import com.elvalio.reveantivirus.db.dto.GcmDTO;
import com.elvalio.reveantivirus.db.dto.OtpDTO;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.ArrayList;

public class ServerDB {

    // OTP Table Name
    public static final String OTP_DETAILS_TABLE = "otp_table";

    // LOGIN Table Name
    public static final String LOGIN_DETAILS_TABLE = "account_login_table";

    // APP Register Table Name
    public static final String APP_REGISTER_TABLE = "app_register_table";

    //All Users Table Name
    public static final String ALL_USERS_TABLE = "all_users_table";

    //OTP Table Column names
    public static final String KEY_L_ID = "login_validate_id";
    /**
     * SMS id column of the OTP table; it is written by insertOTPEntry and updateSMSID and read
     * back with getLong.
     */
    public static final String KEY_SMS_ID = "otp_sms_id";

    //Account Table Column names (Table: account_login_table)
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_DEVICE_MAC = "device_mac";
    public static final String KEY_LOGIN_ID = "login_id";
    public static final String KEY_LOGIN_NAME = "login_name";
    /**
     * Both this column and KEY_COUNTRY_CODE appear in the login table and the OTP table, so a
     * rename changes both schemas and every method that reads either table.
     */
    public static final String KEY_MOBILE_NUMBER = "otp_mobile";
    public static final String KEY_COUNTRY_CODE = "otp_country_code";
    public static final String KEY_VERIFICATION_STATUS = "verify_stat";
    public static final String KEY_PASSWORD = "login_pass";

    //App Register Table Column names (Table: app_register_table)
    public static final String KEY_GCM_ID = "gcm_id";
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_PUSH_ACTIVATED = "push_activated";
    /**
     * Although it is grouped with the app register columns, this column is created only in the OTP
     * table, and every method that reads or writes it works on that table.
     */
    public static final String KEY_OTP_VERIFY_STATUS = "otp_status";

    //All UsersTable Columns (Table: all_users_table)

    public static final String KEY_USER_INDEX = "user_index";
    /**
     * A server-side id kept apart from KEY_USER_INDEX; every per-user update and
     * getUserDataForUserID match rows on this column, not on the index.
     */
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_PRODUCT_KEY = "user_prod_key";
    public static final String KEY_PRODUCT_STATUS = "user_prod_status";
    public static final String KEY_PRODUCT_TYPE = "user_prod_type";
    public static final String KEY_SUBS_TYPE = "user_subs";
    public static final String KEY_MAC = "user_mac";
    public static final String KEY_MOBILE = "user_mobile";
    public static final String KEY_EMAIL = "user_mail";
    public static final String KEY_INSTALL_DATE = "user_install_date";
    public static final String KEY_REM_VALIDITY = "user_rem_validity";
    public static final String KEY_SETTING_STATUS = "user_sett_status";
    public static final String KEY_USER_SERVICE_MODIFY_TIME = "service_modify_time";
    public static final String KEY_SETTING_DEFAULT = "user_default_set";
    public static final String KEY_SETTING_WHITE = "user_white_list";
    public static final String KEY_SETTING_BLACK = "user_black_list";
    /**
     * Holds the raw byte[] time settings as a BLOB, written with ContentValues.put(String, byte[])
     * and read back with getBlob.
     */
    public static final String KEY_SETTING_TIME = "user_time_sett";

    //CREATES TABLES

    public static final String CREATE_LOGIN_TABLE = "CREATE TABLE if not exists " + LOGIN_DETAILS_TABLE +"("
            + KEY_SESSION_ID + " TEXT DEFAULT null,"
            + KEY_DEVICE_MAC + " TEXT DEFAULT null,"
            + KEY_LOGIN_ID + " TEXT DEFAULT null ,"
            + KEY_LOGIN_NAME + " TEXT DEFAULT null ,"
            + KEY_COUNTRY_CODE + " INTEGER DEFAULT 0 ,"
            + KEY_MOBILE_NUMBER + " TEXT DEFAULT null ,"
            + KEY_VERIFICATION_STATUS + " INTEGER DEFAULT 0 ,"
            + KEY_PASSWORD + "  TEXT DEFAULT null" +
            ");";

    /**
     * gcm_id has no default, so it is NULL unless supplied, while app_id falls back to -1 and
     * push_activated to 0 when a row is inserted without them.
     */
    public static final String CREATE_APP_REGISTER_TABLE = "CREATE TABLE if not exists " + APP_REGISTER_TABLE + "("
            + KEY_GCM_ID + " TEXT ,"
            + KEY_APP_ID + " INTEGER DEFAULT -1  "+","
            + KEY_PUSH_ACTIVATED+"  INTEGER DEFAULT 0 " + ");";

    /**
     * Only this table has a primary key: user_index is assigned by SQLite on insert and never
     * taken from the DTO. The login, OTP and app register tables have none, so nothing stops
     * duplicate rows there.
     */
    public static final String CREATE_ALL_USERS_TABLE = "CREATE TABLE if not exists " + ALL_USERS_TABLE + "("
            + KEY_USER_INDEX + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + KEY_USER_ID + " INTEGER DEFAULT 0 ,"
            + KEY_USER_NAME + " TEXT DEFAULT null ,"
            + KEY_PRODUCT_KEY + " TEXT DEFAULT null ,"
            + KEY_PRODUCT_STATUS + " INTEGER DEFAULT 0 ,"
            + KEY_PRODUCT_TYPE + " INTEGER DEFAULT 0 ,"
            + KEY_SUBS_TYPE + " INTEGER DEFAULT 0 ,"
            + KEY_MAC + " TEXT DEFAULT null ,"
            + KEY_MOBILE + " TEXT DEFAULT null ,"
            + KEY_EMAIL + "  TEXT DEFAULT null ,"
            + KEY_INSTALL_DATE + " INTEGER DEFAULT 0 ,"
            + KEY_REM_VALIDITY + " INTEGER DEFAULT 0 ,"
            + KEY_SETTING_STATUS + " INTEGER DEFAULT 0 ,"
            + KEY_USER_SERVICE_MODIFY_TIME + " INTEGER DEFAULT 0 ,"
            + KEY_SETTING_DEFAULT + " INTEGER DEFAULT 0 ,"
            + KEY_SETTING_WHITE   + " TEXT DEFAULT null ,"
            + KEY_SETTING_BLACK   + " TEXT DEFAULT null ,"
            + KEY_SETTING_TIME    + "  BLOB"
            + ");";



    /**
     * Defaults make an inserted row read as zeros and a null mobile for any column that was left
     * out.
     */
    public static final String CREATE_OTP_TABLE = "CREATE TABLE if not exists " + OTP_DETAILS_TABLE +"("
            + KEY_L_ID + " INTEGER DEFAULT 0 ,"
            + KEY_COUNTRY_CODE + " INTEGER DEFAULT 0 ,"
            + KEY_MOBILE_NUMBER + " TEXT DEFAULT null ,"
            + KEY_SMS_ID + " INTEGER DEFAULT 0 ,"
            + KEY_OTP_VERIFY_STATUS + " INTEGER DEFAULT 0 "
            + ");";



    /**
     * Storing Account details in database
     */
    public static boolean insertAccountEntry(SQLiteDatabase db,String macAddress,String sessionID, String loginId,
                                            String name, String password, long countryCode, String mobileNumber,
                                            byte account_status
    ) {
        // Writes one new row with all eight login columns. Nothing checks for an existing row, so
        // calling this twice leaves two rows, and getLoginSessionDetails then reports the later
        // one.
        try {

            ContentValues values = new ContentValues();
            values.put(KEY_SESSION_ID, sessionID);
            values.put(KEY_DEVICE_MAC, macAddress);
            values.put(KEY_LOGIN_ID, loginId);
            values.put(KEY_LOGIN_NAME, name);
            values.put(KEY_PASSWORD, password);
            values.put(KEY_MOBILE_NUMBER, mobileNumber);
            // The long country code and the byte status below are stored in INTEGER columns; a
            // byte of -1, for example, is stored as -1, not 255.
            values.put(KEY_COUNTRY_CODE, countryCode);
            values.put(KEY_VERIFICATION_STATUS, account_status);
            Utils.myLogs("db", "**********Account Values being inserted in database**********" + loginId + " " + mobileNumber);
            // SQLiteDatabase.insert returns the new row id or -1 on failure, and this value is
            // discarded.
            db.insert(LOGIN_DETAILS_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is true on every path, including after an exception, so callers cannot use it
        // to tell whether the row was stored.
        return true;
    }

    public static void deleteLoginTableEntry(SQLiteDatabase database) {
        try {
            // With null for both the where clause and its arguments, every row of the login table
            // is removed.
            database.delete(LOGIN_DETAILS_TABLE, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Update new session details login details
     */
    public static boolean updateLoginSessionDetails(SQLiteDatabase db,String sessionID,String loginId, String name,
                                                    String password
    ) {
        // Changes only the session id, login id, name and password. MAC, mobile, country code and
        // verification status keep their values, and on an empty table the update matches nothing
        // and creates no row.
        try {

            ContentValues values = new ContentValues();
            values.put(KEY_SESSION_ID, sessionID);
            values.put(KEY_LOGIN_ID, loginId);
            values.put(KEY_LOGIN_NAME, name);
            values.put(KEY_PASSWORD, password);
            Utils.myLogs("Login", "**********Account Values being inserted in database**********" + loginId);
            // The null where clause applies these values to every row in the table.
            db.update(LOGIN_DETAILS_TABLE, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Getting Login details
     */
    public static AccountDTO getLoginSessionDetails(SQLiteDatabase db) {

        String selectQuery = "SELECT  * FROM " + LOGIN_DETAILS_TABLE;
        Utils.myLogs("OTP", selectQuery);

        // The DTO is created before the query, so an empty table returns it with no setter called.
        AccountDTO accountDTO = new AccountDTO();
        // Each pass of the loop overwrites the same DTO, so with several rows the last one in
        // cursor order wins. Mobile, country code and verification status are not copied, even
        // though the table stores them.
        Cursor c = db.rawQuery(selectQuery, null);
        // Move to first row
        if (c.moveToFirst()) {
            do {
                accountDTO.setSessionID((c.getString(c.getColumnIndex(KEY_SESSION_ID))));
                accountDTO.setDeviceMac((c.getString(c.getColumnIndex(KEY_DEVICE_MAC))));
                accountDTO.setLoginID((c.getString(c.getColumnIndex(KEY_LOGIN_ID))));
                accountDTO.setLoginName((c.getString(c.getColumnIndex(KEY_LOGIN_NAME))));
                accountDTO.setPassword((c.getString(c.getColumnIndex(KEY_PASSWORD))));

            } while (c.moveToNext());
        }
        c.close();
        return accountDTO;
    }
    /**
     * Rewrites only the session id on every login row and leaves the other columns as they were;
     * like the other updates, it returns true whatever happens.
     */
    public static boolean updateSessionID(SQLiteDatabase db,String sessionID) {
        Utils.myLogs("server_req","updateSessionID");
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_SESSION_ID, sessionID);
            db.update(LOGIN_DETAILS_TABLE, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Writes the phone number and verification status into the login table; updateOTPMobileNumber
     * writes the same pair of column names into the OTP table instead.
     */
    public static boolean updateLoginMobileDetails(SQLiteDatabase db,long countryCode, String mobileNumber, int verification_status) {
        Utils.myLogs("OTP", "Update OTP Table in database");
        try {

            ContentValues values = new ContentValues();
            values.put(KEY_COUNTRY_CODE, countryCode);
            values.put(KEY_MOBILE_NUMBER, mobileNumber);
            values.put(KEY_VERIFICATION_STATUS, verification_status);
            // updating row
            db.update(LOGIN_DETAILS_TABLE, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    /**
     * Storing OTP details in database
     */
    public static boolean insertOTPEntry(SQLiteDatabase db, long LID, long SMSid, int countryCode,
                                         String mobile_number, int smsStatus
    ) {
        // This takes the country code as an int, while the other phone-number setters take a long;
        // both end up in the same INTEGER column.
        try {

            ContentValues values = new ContentValues();
            values.put(KEY_L_ID, LID);
            values.put(KEY_SMS_ID, SMSid);
            values.put(KEY_COUNTRY_CODE, countryCode);
            values.put(KEY_MOBILE_NUMBER, mobile_number);
            values.put(KEY_OTP_VERIFY_STATUS, smsStatus);
            Utils.myLogs("parse_login", "**********OTP Values being inserted in database**********" + LID + "  " + SMSid + "  " + countryCode + "-" + mobile_number);
            db.insert(OTP_DETAILS_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Clears every row of the OTP table; getOTPCount returns 0 afterwards.
     */
    public static void deleteOTPEntry(SQLiteDatabase database) {
        try {
            database.delete(OTP_DETAILS_TABLE, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updating Sms_id(s) in database
     */
    // updating row
    public static boolean updateSMSID(SQLiteDatabase db,long SMS_id) {
        // Sets the SMS id on every OTP row. Only the exception message is logged here, not the
        // full stack trace.
        try {
            Utils.myLogs("", "Update OTP Table in database for row Id : " + 0);
            ContentValues values = new ContentValues();
            values.put(KEY_SMS_ID, SMS_id);
            db.update(OTP_DETAILS_TABLE, values, null, null);
        } catch (Exception e) {
            Utils.myLogs("OTP", e.getMessage());
        }
        return true;
    }

    /**
     * Updating OTP Status in database
     */
    // updating row
    public static boolean updateOTPStatus(SQLiteDatabase db,int OTP_status) {
        // Overwrites the verification status on every OTP row; getOTPDetails later reads it back
        // as an int.
        try {
            Utils.myLogs("", "Update OTP Table in database for row Id : " + 0);
            ContentValues values = new ContentValues();
            values.put(KEY_OTP_VERIFY_STATUS, OTP_status);
            db.update(OTP_DETAILS_TABLE, values, null, null);
        } catch (Exception e) {
            Utils.myLogs("OTP", e.getMessage());
        }
        return true;
    }

    /**
     * updateOTPMobileNumber
     */

    public static boolean updateOTPMobileNumber(SQLiteDatabase db,long countryCode, String Mobile_number) {
        // Replaces the country code and mobile number together on every OTP row, leaving the ids
        // and the status unchanged.
        try {
            Utils.myLogs("", "Update OTP Table in database" + countryCode + " " + Mobile_number);
            ContentValues values = new ContentValues();
            values.put(KEY_COUNTRY_CODE, countryCode);
            values.put(KEY_MOBILE_NUMBER, Mobile_number);
            db.update(OTP_DETAILS_TABLE, values, null, null);
        } catch (Exception e) {
            Utils.myLogs("OTP", e.getMessage());
        }
        return true;

    }


    /**
     * Updating login validate id in database
     */
    // updating row
    public static boolean updateLID(SQLiteDatabase db, long LID) {
        // The ContentValues is built before the try, so only the update call and the log are
        // covered by the catch.
        ContentValues values = new ContentValues();
        values.put(KEY_L_ID, LID);
        try {
            Utils.myLogs("OTP", "Update OTP Table in database Login validate ID " + LID);
            db.update(OTP_DETAILS_TABLE, values, null, null);
        } catch (Exception ex) {
            Utils.myLogs("OTP", Log.getStackTraceString(ex));
        }
        return true;

    }

    /**
     * Getting OTP details
     */
    public static OtpDTO getOTPDetails(SQLiteDatabase db) {

        String selectQuery = "SELECT * FROM " + OTP_DETAILS_TABLE;
        Utils.myLogs("OTP", selectQuery);

        OtpDTO otpDTO = new OtpDTO();
        // As with the login getter, an empty table yields a bare DTO, and with several rows the
        // last row's values are the ones returned.
        Cursor c = db.rawQuery(selectQuery, null);
        // Move to first row
        if (c.moveToFirst()) {
            do {
                // getLong is used for both ids to match the long parameters of insertOTPEntry,
                // updateLID and updateSMSID.
                otpDTO.setLoginValidateID((c.getLong(c.getColumnIndex(KEY_L_ID))));
                otpDTO.setSmsID((c.getLong(c.getColumnIndex(KEY_SMS_ID))));
                otpDTO.setCountryCode((c.getInt(c.getColumnIndex(KEY_COUNTRY_CODE))));
                otpDTO.setMobile((c.getString(c.getColumnIndex(KEY_MOBILE_NUMBER))));
                otpDTO.setStatusVerified((c.getInt(c.getColumnIndex(KEY_OTP_VERIFY_STATUS))));

            } while (c.moveToNext());
        }
        c.close();
        return otpDTO;
    }

    /**
     * Storing App register details in database
     */
    public static boolean insertAppRegisterDetails(SQLiteDatabase db,String gcmID, long appID,
                                                   int pushActivated) {
        // Adds a registration row without checking getGCMCount, so repeated calls add further
        // rows. The updategcmID, updateAppID and updatePushStatus methods then change all of them
        // together.
        try {

            ContentValues values = new ContentValues();
            values.put(KEY_GCM_ID, gcmID);
            values.put(KEY_APP_ID, appID);
            values.put(KEY_PUSH_ACTIVATED, pushActivated);
            // Inserting GCM ID in Row
            Utils.myLogs("db", "**********App Register Values being inserted in database**********" + gcmID + "," + appID+ "," + pushActivated);
            db.insert(APP_REGISTER_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * getting number of  entries  in OTP Table
     */
    public static int getOTPCount(SQLiteDatabase db) {
        // The count comes from loading the whole table into a cursor and asking for its size; on
        // an empty table the result is 0.
        String countQuery = "SELECT  * FROM " + OTP_DETAILS_TABLE;
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        cursor.close();
        return rowCount;
    }

    /**
     * getting number of  entries  in Login Table
     */
    public static int getLoginCount(SQLiteDatabase db) {
        String countQuery = "SELECT  * FROM " + LOGIN_DETAILS_TABLE;
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        cursor.close();
        return rowCount;
    }

    /**
     * getting number of  entries  in App Register Table
     */
    public static int getGCMCount(SQLiteDatabase db) {
        String countQuery = "SELECT  * FROM " + APP_REGISTER_TABLE;
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        cursor.close();
        return rowCount;
    }


    //update GCMID

    public static boolean updategcmID(SQLiteDatabase db,String gcmID) {
        // Replaces the push registration id on every app register row and leaves app id and push
        // status as they are.
        try {
            Utils.myLogs("", "Update AppRegister Table in database");
            ContentValues values = new ContentValues();
            values.put(KEY_GCM_ID, gcmID);
            db.update(APP_REGISTER_TABLE, values, null, null);
        } catch (Exception e) {
            Utils.myLogs("OTP", e.getMessage());
        }
        return true;
    }

    //update AppID

    public static boolean updateAppID(SQLiteDatabase db,long appID) {
        // Sets the app id on every row; a row that never had one reads as -1 through the column
        // default.
        try {
            Utils.myLogs("", "Update AppRegister Table in database");
            ContentValues values = new ContentValues();
            values.put(KEY_APP_ID, appID);
            db.update(APP_REGISTER_TABLE, values, null, null);
        } catch (Exception e) {
            Utils.myLogs("OTP", e.getMessage());
        }
        return true;
    }

    //update push status

    public static boolean updatePushStatus(SQLiteDatabase db,int pushStatus) {
        // The int stored here is turned back into a boolean by getAppRegisterDetails: any value
        // above 0 counts as active.
        try {
            Utils.myLogs("", "Update AppRegister Table in database");
            ContentValues values = new ContentValues();
            values.put(KEY_PUSH_ACTIVATED, pushStatus);
            db.update(APP_REGISTER_TABLE, values, null, null);
        } catch (Exception e) {
            Utils.myLogs("OTP", e.getMessage());
        }
        return true;
    }

    /**
     * Getting AppRegister details
     */
    public static GcmDTO getAppRegisterDetails(SQLiteDatabase db) {

        String selectQuery = "SELECT * FROM " + APP_REGISTER_TABLE;
        Utils.myLogs("OTP", selectQuery);

        // Unlike the login and OTP getters, the query and the read sit inside a try, so any
        // exception is logged and the DTO is still returned with whatever fields were set before
        // the failure.
        GcmDTO gcmDTO = new GcmDTO();
        try {
            Cursor c = db.rawQuery(selectQuery, null);
            // Move to first row
            if (c.moveToFirst()) {
                do {
                    gcmDTO.setGcmId(c.getString(c.getColumnIndex(KEY_GCM_ID)));
                    gcmDTO.setAppId(c.getLong(c.getColumnIndex(KEY_APP_ID)));
                    // The stored int becomes a boolean by comparing it with 0. For example, 0
                    // gives false and 1 gives true, and a negative value also gives false.
                    gcmDTO.setStatus(c.getInt(c.getColumnIndex(KEY_PUSH_ACTIVATED)) > 0);

                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception ex) {
            Utils.myLogs("gcm", Log.getStackTraceString(ex));
        }
        return gcmDTO;
    }



    /**
     * Storing All User details; existing rows are deleted first unless append is set
     */

    public static void insertAllUsersDetails(SQLiteDatabase db, boolean append,
                                             ArrayList<UserDataDTO> allUsersList) {

        // The delete sits outside the try, so if it throws, the exception reaches the caller and
        // no inserts are attempted. With append set, the new rows are added after the existing
        // ones.
        if (!append) {
            Utils.myLogs("db", "First deleting users details list then inserting in database");
            db.delete(ServerDB.ALL_USERS_TABLE, null, null);
        }
        try {
            // Each DTO is inserted as its own row with no transaction. If an exception is thrown
            // partway through, the loop stops and the rows already inserted stay in the table.
            for (UserDataDTO userDataDTO : allUsersList) {
                ContentValues values = new ContentValues();
                values.put(KEY_USER_ID, userDataDTO.getUserID());
                values.put(KEY_USER_NAME, userDataDTO.getUserName());
                values.put(KEY_PRODUCT_KEY, userDataDTO.getProductKey());
                values.put(KEY_PRODUCT_STATUS, userDataDTO.getProductStatus());
                values.put(KEY_PRODUCT_TYPE, userDataDTO.getProductType());
                values.put(KEY_SUBS_TYPE, userDataDTO.getSubstype());
                values.put(KEY_MAC, userDataDTO.getMac());
                values.put(KEY_MOBILE, userDataDTO.getMobileNo());
                values.put(KEY_EMAIL, userDataDTO.getEmail());
                values.put(KEY_INSTALL_DATE, userDataDTO.getInstallDate());
                values.put(KEY_REM_VALIDITY, userDataDTO.getRemainingValidity());
                values.put(KEY_SETTING_STATUS, userDataDTO.getSettingsStatusOnOff());
                values.put(KEY_USER_SERVICE_MODIFY_TIME, userDataDTO.getLastModificationTime());
                values.put(KEY_SETTING_DEFAULT, userDataDTO.getDefaultSetting());
                values.put(KEY_SETTING_WHITE, userDataDTO.getWhiteListUrls());
                values.put(KEY_SETTING_BLACK, userDataDTO.getBlackListUrls());
                // The time setting byte[] is stored as a BLOB, and getBlob returns the same bytes
                // on read.
                values.put(KEY_SETTING_TIME, userDataDTO.getTimeSetting());
                // Inserting all users details in Row
                Utils.myLogs("xy", "********User INdex*********" + userDataDTO.getUserIndex() + " ID is-> " + userDataDTO.getUserID() + " Filter is " + userDataDTO.getDefaultSetting());
                // The user index shown in the log above comes from the DTO, but the stored
                // user_index is assigned fresh by SQLite for each insert.
                db.insert(ALL_USERS_TABLE, null, values);

            }
        } catch (Exception ex) {
            Utils.myLogs("exception", Log.getStackTraceString(ex));
        }

    }

    /**
     * deleteAllUsersDetails
     */
    public static void deleteAllUsersDetails(SQLiteDatabase db) {
        try {
            // Removes every user row. A later insertAllUsersDetails call with append unset also
            // deletes all rows itself before inserting.
            db.delete(ALL_USERS_TABLE, null, null);


        } catch (Exception ex) {
            Utils.myLogs("exception", Log.getStackTraceString(ex));
        }


    }

    /**
     * Updating parental settings in database
     */
    public static void updateParentalStatusForID(SQLiteDatabase db, long ID, int sett_status

    ) {
        ContentValues values = new ContentValues();
        values.put(KEY_SETTING_STATUS, sett_status);
        // The id is quoted into the where clause, for example "user_id = '42'"; the INTEGER
        // affinity of the column makes SQLite compare it as the number 42. There is no try here,
        // so an exception reaches the caller.
        db.update(ALL_USERS_TABLE, values, KEY_USER_ID + " = '" + ID + "'", null);
    }

    /**
     * List update
     * */
    public static void updateAllParentalSettForID(SQLiteDatabase db, int sett_status, long id,

                                                  long defaultSetting, String whiteListUrls, String blackListUrls
            , byte[] timeSettings, long last_modification_time) {
        // Logged before the try, so this message appears even when the update below fails.
        Utils.myLogs("gcm", "updateAllParentalSettForID-----(" + id + ")   ds: " +
                defaultSetting + " wl: " + whiteListUrls + " bl: " + blackListUrls + "time Setting " + timeSettings);
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_SETTING_STATUS, sett_status);
            values.put(KEY_SETTING_DEFAULT, defaultSetting);
            values.put(KEY_SETTING_WHITE, whiteListUrls);
            values.put(KEY_SETTING_BLACK, blackListUrls);
            values.put(KEY_SETTING_TIME, timeSettings);
            values.put(KEY_USER_SERVICE_MODIFY_TIME, last_modification_time);
            // Writes all six settings at once for every row whose user_id matches; a matching row
            // that does not exist leaves the table unchanged without any error.
            db.update(ALL_USERS_TABLE, values, KEY_USER_ID + " = '" + id + "'", null);
        } catch (Exception ex) {
            Utils.myLogs("exception", Log.getStackTraceString(ex));
        }


    }

    /**
     * Updating Service Status in database
     */
    public static void updateServiceStatusForID(SQLiteDatabase db, long id, int sett_status

    ) {
        // Uses the same column and where clause as updateParentalStatusForID, but a failure here
        // is caught and logged rather than thrown to the caller.
        Utils.myLogs("gcm","updateServiceStatusForID for  "+id+"status : "+sett_status);
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_SETTING_STATUS, sett_status);
            db.update(ALL_USERS_TABLE, values, KEY_USER_ID + " = '" + id + "'", null);
        } catch (Exception ex) {
            Utils.myLogs("exception", Log.getStackTraceString(ex));
        }


    }

    /**
     * Updating Default settings in database
     */
    public static void updateDefaultForID(SQLiteDatabase db, long ID, long defaultSetting

    ) {
        // The long filter value goes into an INTEGER column and is read back with getLong, so its
        // full 64-bit range is kept.
        ContentValues values = new ContentValues();
        values.put(KEY_SETTING_DEFAULT, defaultSetting);
        db.update(ALL_USERS_TABLE, values, KEY_USER_ID + " = '" + ID + "'", null);
    }

    /**
     * Updating white list in database
     */
    public static void updateWhiteForID(SQLiteDatabase db, long ID, String white

    ) {
        // Replaces the stored white-list string as given; null is put into the column as a NULL
        // value. No try, so errors reach the caller.
        ContentValues values = new ContentValues();
        values.put(KEY_SETTING_WHITE, white);
        db.update(ALL_USERS_TABLE, values, KEY_USER_ID + " = '" + ID + "'", null);
    }

    /**
     * Updating blackList in database
     */
    public static void updateBlackForID(SQLiteDatabase db, long ID, String black

    ) {
        // Of the single-field setters, only this black-list update and updateServiceStatusForID
        // catch their exceptions.
        Utils.myLogs("list", "updateBlackForID for  id " + ID + "BLACKlIST : " + black);
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_SETTING_BLACK, black);
            db.update(ALL_USERS_TABLE, values, KEY_USER_ID + " = '" + ID + "'", null);
        } catch (Exception ex) {
            Utils.myLogs("list", Log.getStackTraceString(ex));
        }


    }

    /**
     * Updating Time(s) setting in database
     */

    public static void updateTimeForID(SQLiteDatabase db, long ID, byte[] TimeSetting

    ) {
        // Stores the byte[] as the BLOB for every row with this user_id; there is no try, so
        // errors reach the caller.
        ContentValues values = new ContentValues();
        values.put(KEY_SETTING_TIME, TimeSetting);
        db.update(ALL_USERS_TABLE, values, KEY_USER_ID + " = '" + ID + "'", null);
    }

    /**
     * Getting all users details list
     */
    public static ArrayList<UserDataDTO> getUsersDataList(SQLiteDatabase db) {

        // Rows are sorted by product status first and then by product type, both ascending. NOCASE
        // applies only to the product type term, which stores integers. For example, rows with
        // (status, type) of (1,0), (0,2) and (0,1) come back as (0,1), (0,2), (1,0).
        String selectQuery = "select * from " + ALL_USERS_TABLE + " ORDER BY " + KEY_PRODUCT_STATUS + "," + KEY_PRODUCT_TYPE + " COLLATE NOCASE ASC;";

        UserDataDTO userDataDTO;

        Cursor cursor = db.rawQuery(selectQuery, null);

        // An empty table returns this empty list rather than null.
        ArrayList<UserDataDTO> allUsersListData = new ArrayList<>();

        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                userDataDTO = new UserDataDTO();
                // user_index is only logged; the DTO's index is not set here, so callers get
                // whatever value a new UserDataDTO holds.
                Utils.myLogs("db", "INDEX= " + cursor.getInt(cursor.getColumnIndex(KEY_USER_INDEX)));

                userDataDTO.setUserID(cursor.getInt(cursor.getColumnIndex(KEY_USER_ID)));
                userDataDTO.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER_NAME)));
                // The INTEGER column is narrowed to a byte, so a stored 200 would come back as
                // -56; the same cast applies to product type and subscription type.
                userDataDTO.setProductStatus((byte) cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_STATUS)));
                userDataDTO.setProductType((byte) cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_TYPE)));
                userDataDTO.setProductKey(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_KEY)));
                userDataDTO.setSubstype((byte) cursor.getInt(cursor.getColumnIndex(KEY_SUBS_TYPE)));
                userDataDTO.setMac(cursor.getString(cursor.getColumnIndex(KEY_MAC)));
                userDataDTO.setMobileNo(cursor.getString(cursor.getColumnIndex(KEY_MOBILE)));
                userDataDTO.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
                userDataDTO.setInstallDate(cursor.getLong(cursor.getColumnIndex(KEY_INSTALL_DATE)));
                userDataDTO.setRemainingValidity(cursor.getInt(cursor.getColumnIndex(KEY_REM_VALIDITY)));
                userDataDTO.setSettingsStatusOnOff(cursor.getInt(cursor.getColumnIndex(KEY_SETTING_STATUS)));
                userDataDTO.setLastModificationTime(cursor.getLong(cursor.getColumnIndex(KEY_USER_SERVICE_MODIFY_TIME)));
                userDataDTO.setDefaultSetting(cursor.getLong(cursor.getColumnIndex(KEY_SETTING_DEFAULT)));
                userDataDTO.setWhiteListUrls(cursor.getString(cursor.getColumnIndex(KEY_SETTING_WHITE)));
                userDataDTO.setBlackListUrls(cursor.getString(cursor.getColumnIndex(KEY_SETTING_BLACK)));
                userDataDTO.setTimeSetting(cursor.getBlob(cursor.getColumnIndex(KEY_SETTING_TIME)));
                Utils.myLogs("db", "____________BlackList is " + userDataDTO.getBlackListUrls());
                allUsersListData.add(userDataDTO);
            } while (cursor.moveToNext());


        }
        cursor.close();
        return allUsersListData;
    }

    /**
     * Getting user data for userID
     */
    public static UserDataDTO getUserDataForUserID(SQLiteDatabase db, long userID) {
        // Uses the same quoted-id match as the update methods. Every matching row is copied into
        // one DTO, so duplicates leave the last row's values, and no match returns a bare DTO.
        String selectQuery = "select * from " + ALL_USERS_TABLE + " WHERE " + KEY_USER_ID + " = '" + userID + "'";

        UserDataDTO userDataDTO;
        Cursor cursor = db.rawQuery(selectQuery, null);
        userDataDTO = new UserDataDTO();
        if (cursor.moveToFirst()) {
            do {
                userDataDTO.setUserID(cursor.getInt(cursor.getColumnIndex(KEY_USER_ID)));
                userDataDTO.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER_NAME)));
                userDataDTO.setProductStatus((byte) cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_STATUS)));
                userDataDTO.setProductType((byte) cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_TYPE)));
                userDataDTO.setProductKey(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_KEY)));
                userDataDTO.setSubstype((byte) cursor.getInt(cursor.getColumnIndex(KEY_SUBS_TYPE)));
                userDataDTO.setMac(cursor.getString(cursor.getColumnIndex(KEY_MAC)));
                userDataDTO.setMobileNo(cursor.getString(cursor.getColumnIndex(KEY_MOBILE)));
                userDataDTO.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
                userDataDTO.setInstallDate(cursor.getLong(cursor.getColumnIndex(KEY_INSTALL_DATE)));
                userDataDTO.setRemainingValidity(cursor.getInt(cursor.getColumnIndex(KEY_REM_VALIDITY)));
                userDataDTO.setSettingsStatusOnOff(cursor.getInt(cursor.getColumnIndex(KEY_SETTING_STATUS)));
                // This reads the status column a second time just for the log; the value is the
                // same one set on the DTO above.
                Utils.myLogs("gcm", "service status is fetch from database is " + cursor.getInt(cursor.getColumnIndex(KEY_SETTING_STATUS)));
                userDataDTO.setLastModificationTime(cursor.getLong(cursor.getColumnIndex(KEY_USER_SERVICE_MODIFY_TIME)));
                userDataDTO.setDefaultSetting(cursor.getLong(cursor.getColumnIndex(KEY_SETTING_DEFAULT)));
                userDataDTO.setWhiteListUrls(cursor.getString(cursor.getColumnIndex(KEY_SETTING_WHITE)));
                userDataDTO.setBlackListUrls(cursor.getString(cursor.getColumnIndex(KEY_SETTING_BLACK)));
                userDataDTO.setTimeSetting(cursor.getBlob(cursor.getColumnIndex(KEY_SETTING_TIME)));
                Utils.myLogs("db", "User name is " + userDataDTO.getUserName());
            } while (cursor.moveToNext());

        }
        cursor.close();
        return userDataDTO;
    }

    /**
     * Getting user data for userIndex
     */
    public static UserDataDTO getUserDataForIndex(SQLiteDatabase db, int userIndex) {

        // The index is shifted by one before positioning, so a caller's 0 reads the second cursor
        // row and 1 reads the third. The query has no ORDER BY, so the rows come in SQLite's
        // natural order, which may not match getUsersDataList.
        userIndex = userIndex + 1;
        Utils.myLogs("db", "Get detail of user index " + userIndex);
        String selectQuery = "select * from " + ALL_USERS_TABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // The boolean from moveToPosition is ignored. If the shifted index is past the last row,
        // the first getter below throws, the catch logs it, and the DTO is returned with no fields
        // set.
        cursor.moveToPosition(userIndex);
        UserDataDTO userDataDTO = new UserDataDTO();
        try {
            userDataDTO.setUserID(cursor.getInt(cursor.getColumnIndex(KEY_USER_ID)));
            userDataDTO.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER_NAME)));
            userDataDTO.setProductStatus((byte) cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_STATUS)));
            userDataDTO.setProductType((byte) cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_TYPE)));
            userDataDTO.setProductKey(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_KEY)));
            userDataDTO.setSubstype((byte) cursor.getInt(cursor.getColumnIndex(KEY_SUBS_TYPE)));
            userDataDTO.setMac(cursor.getString(cursor.getColumnIndex(KEY_MAC)));
            userDataDTO.setMobileNo(cursor.getString(cursor.getColumnIndex(KEY_MOBILE)));
            userDataDTO.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
            userDataDTO.setInstallDate(cursor.getLong(cursor.getColumnIndex(KEY_INSTALL_DATE)));
            userDataDTO.setRemainingValidity(cursor.getInt(cursor.getColumnIndex(KEY_REM_VALIDITY)));
            userDataDTO.setSettingsStatusOnOff(cursor.getInt(cursor.getColumnIndex(KEY_SETTING_STATUS)));
            userDataDTO.setLastModificationTime(cursor.getLong(cursor.getColumnIndex(KEY_USER_SERVICE_MODIFY_TIME)));
            userDataDTO.setDefaultSetting(cursor.getLong(cursor.getColumnIndex(KEY_SETTING_DEFAULT)));
            userDataDTO.setWhiteListUrls(cursor.getString(cursor.getColumnIndex(KEY_SETTING_WHITE)));
            userDataDTO.setBlackListUrls(cursor.getString(cursor.getColumnIndex(KEY_SETTING_BLACK)));
            Utils.myLogs("db", "Urls in database" + cursor.getString(cursor.getColumnIndex(KEY_SETTING_BLACK)));
            userDataDTO.setTimeSetting(cursor.getBlob(cursor.getColumnIndex(KEY_SETTING_TIME)));
        } catch (Exception ex) {
            Utils.myLogs("db", Log.getStackTraceString(ex));
        }
        // The close runs after the try/catch, so the cursor is released whether or not the reads
        // failed.
        cursor.close();
        return userDataDTO;
    }
}
