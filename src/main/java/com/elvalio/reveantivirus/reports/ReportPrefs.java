/*
 * Saves and reads the time of the last scan in a private SharedPreferences file, shared with any
 * code that opens the same file name.
 */
package com.elvalio.reveantivirus.reports;

import android.content.Context;
import android.content.SharedPreferences;

public class ReportPrefs {

	public static final String PREFS_NAME = "SERVER_PREFERENCE";
	
	public static final String PREF_NOTIFICATION_STATUS = "NOTIFY_STATUS";
	public static final String PREF_NOTIFICATION_COUNT = "NOTIFY_COUNT";
	public static final String PREF_LAST_SCAN_TIME = "LAST_SCAN_TIME";
	public static final String PREF_LAST_BLOCK_TIME = "LAST_BLOCK_TIME";
	
	
	public void saveLastScanTime(Context context, long value){
		 SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putLong(PREF_LAST_SCAN_TIME, value);
		 // commit writes synchronously on the calling thread before it returns.
		 editor.commit();
	}
	public long getLastScanTime(Context context){
		 SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		 // Returns 0 when no scan time has been saved yet.
		 return  settings.getLong(PREF_LAST_SCAN_TIME, 0);
	}
	
}
