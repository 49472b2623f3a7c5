/*
 * Reads and writes home-screen values in the private SharedPreferences file named by PREFS_NAME.
 * These are the last scan time and total, the privacy score, a high-privacy app count, and three
 * on/off flags for web protection, SMS protection and app lock. Each value has a save and get
 * pair. Every save opens an editor and calls commit, which writes synchronously and blocks the
 * caller until the write finishes. Every get supplies a default for keys never saved.
 */
package com.elvalio.reveantivirus.home.dto;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvalio.reveantivirus.R;

public class HomePreferences
{
	private static final String	PREF_LAST_SCAN_TIME			= "LAST_SCAN_TIME";
	private static final String	PREF_LAST_SCAN_TOTAL		= "LAST_SCAN_TOTAL";
	private static final String	PREF_PRIVACY_SCORE			= "PRIVACY_SCORE";
	/**
	 * Every method uses this file name, so changing it hides the values already stored under the
	 * old name.
	 */
	private static final String	PREFS_NAME					= "HOME_PREFERNECES";
	private static final String	HIGH_PRIVACY_APPS			= "HIGH_SCORE";

	private static final String	PRE_WEB_PROTECTION			= "PRE_WEB_PROTECTION";
	private static final String	PRE_SMS_PROTECTION			= "PRE_SMS_PROTECTION";
	private static final String	PRE_APPLOCK_SET				= "PRE_APPLOCK_SET";

	public void saveLastScanTime(Context context, String time)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_LAST_SCAN_TIME, time);
		// commit returns false when the write fails, and this method does not pass that on.
		editor.commit();
	}

	public String getLastScanTime(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// An empty string means no scan time has been saved.
		return settings.getString(PREF_LAST_SCAN_TIME, "");
	}

	public void saveLastScanTotal(Context context, long total)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Stored as a long, so this key must be read with getLong. SharedPreferences throws
		// ClassCastException when it is read as another type.
		editor.putLong(PREF_LAST_SCAN_TOTAL, total);
		editor.commit();
	}

	public long getLastScanTotal(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns 0 when no total is saved, which cannot be told apart from a stored zero.
		return settings.getLong(PREF_LAST_SCAN_TOTAL, 0);
	}

	public void savePrivacyScore(Context context, String score)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_PRIVACY_SCORE, score);
		editor.commit();
	}

	public String getPrivacyScore(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// When unsaved, falls back to the localized R.string.NA text, so callers always get a
		// displayable string.
		return settings.getString(PREF_PRIVACY_SCORE, context.getString(R.string.NA));
	}
	public void saveHighPrivacyAppNo(Context context,int number)
	{
	    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    // Stored as an int, so this key must be read with getInt or SharedPreferences throws
	    // ClassCastException.
	    editor.putInt(HIGH_PRIVACY_APPS, number);
	    editor.commit();
	}
	
	public int getHighPrivacyAppNo(Context context)
	{
	    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    // Returns 0 if no count has been saved.
	    return settings.getInt(HIGH_PRIVACY_APPS, 0);
	}

	public void saveWebProtection(Context context,boolean val)
	{
	    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean(PRE_WEB_PROTECTION, val);
	    editor.commit();

	}
	
	public boolean getWebprotection(Context context)
	{
	    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    // Web protection reads as off until it is first saved.
	    return settings.getBoolean(PRE_WEB_PROTECTION, false);
	}
	
	public void saveSmsProtection(Context context,boolean val)
	{
	    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean(PRE_SMS_PROTECTION, val);
	    editor.commit();

	}
	
	public boolean getSmsprotection(Context context)
	{
	    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    // SMS protection reads as off until it is first saved.
	    return settings.getBoolean(PRE_SMS_PROTECTION, false);
	}
	
	public void saveApplockStatus(Context context,boolean val)
	{
	    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean(PRE_APPLOCK_SET, val);
	    editor.commit();
	}
	
	public boolean getApplockStatus(Context context)
	{
	    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    // App lock reads as not set until it is first saved.
	    return settings.getBoolean(PRE_APPLOCK_SET, false);
	}

}
