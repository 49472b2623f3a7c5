/*
 * Reads and writes a few timestamps and a counter in the private SharedPreferences file
 * SERVER_PREFERENCE. The class keeps no fields of its own, so every method reopens the file
 * through the Context it is given. save, getLastUserUpdate and removeValue all act on the
 * LIST_UPDATE_TIME key, while saveLastGeneralUpdate and getLastGeneralUpdateTime pair on
 * LAST_UPDATE_TIME. Writes use commit, which stores synchronously and returns a success flag that
 * is ignored here.
 */
package com.elvalio.reveantivirus.utils.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvalio.reveantivirus.utils.Utils;

public class ServerPrefs {

	public static final String PREFS_NAME = "SERVER_PREFERENCE";
	public static final String PREF_MAC_ADDRESS = "mac_address";
	public static final String PREF_NOTIFICATION_COUNT = "NOTIFY_COUNT";
	public static final String PREF_NOTIFICATION_STATUS = "NOTIFY_STATUS";
	public static final String PREF_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
	public static final String PREF_LIST_UPDATE_TIME = "LIST_UPDATE_TIME";
	public static final String TAG = "utils_server";

	public void save(Context context, long lastCheckTime) {

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Overwrites any earlier list time; getLastUserUpdate and removeValue use this same key.
		editor.putLong(PREF_LIST_UPDATE_TIME, lastCheckTime);
		editor.commit();
	}

	public long getLastUserUpdate(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Gives 0 when nothing has been saved, or after removeValue or clearSharedPreference
		// removed the key.
		return settings.getLong(PREF_LIST_UPDATE_TIME, 0l);
	}

	public void saveLastGeneralUpdate(Context context, long lastCheckTime) {
		Utils.myLogs(TAG, "_______________saveLastGeneralUpdate________________ " + lastCheckTime);
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(PREF_LAST_UPDATE_TIME, lastCheckTime);
		editor.commit();
	}

	public long getLastGeneralUpdateTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Same 0 default as getLastUserUpdate when the key is absent.
		long lastUpdateTime =  settings.getLong(PREF_LAST_UPDATE_TIME, 0l);
		Utils.myLogs(TAG, "_______________getLastGeneralUpdateTime________________ " + lastUpdateTime);
		return lastUpdateTime;
	}

	public void clearSharedPreference(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Removes every key in this file, including the notification count, not only the update
		// times.
		editor.clear();
		editor.commit();
	}

	public void removeValue(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(PREF_LIST_UPDATE_TIME);
		editor.commit();
	}

	public void saveNotifyCount(Context context, int count) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREF_NOTIFICATION_COUNT, count);
		editor.commit();

	}

	public int getNotifyCount(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// 0 if saveNotifyCount never ran or the file was cleared.
		return settings.getInt(PREF_NOTIFICATION_COUNT, 0);
	}

}
