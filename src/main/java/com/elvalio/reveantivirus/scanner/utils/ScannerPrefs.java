/*
 * Stores and reads the database update interval as one int under a single key in the private
 * preferences file named by PREFS_NAME.
 */
package com.elvalio.reveantivirus.scanner.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ScannerPrefs
{
	public static final String PREFS_NAME="scanner_prefs";
	public static final String DB_UPDATE_DURATION="db_update_dur";
	
	public void saveUpdateInterval(Context context,int value)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putInt(DB_UPDATE_DURATION, value);
		// commit writes to disk before returning, on the calling thread.
		prefEditor.commit();
		
	}

	/**
	 * Getting the database update interval
	 * @return 0 if none saved
	 */
	public	int getUpdateInterval(Context context) 
	{ 
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, 0); 
		return pref.getInt(DB_UPDATE_DURATION, 0);
	}
}
