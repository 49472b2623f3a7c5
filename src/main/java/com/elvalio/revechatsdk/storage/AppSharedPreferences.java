/*
 * Saves and reads three strings in one private preferences file, chat_preferences: a tab id, a
 * visitor session id and a visitor id. Each method opens the file by name from the given context,
 * so all of them share the same stored values. Each save uses commit, which writes to storage
 * before it returns, so a get made right after sees the new value. Each get returns null when
 * nothing was saved under its key.
 */
package com.elvalio.revechatsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper class for accessing the shared preferences.
 */
public class AppSharedPreferences {

    /**
     * File name shared by every method; changing it loses access to values that are already
     * stored.
     */
    private static String CHAT_PREFERENCES = "chat_preferences";
    private static String TAB_ID = "tab_id";
    private static String VISITOR_SESSION_ID = "visitor_session_id";
    private static String VISITOR_ID = "visitor_id";

    public static void saveTabId(Context context, String tabId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHAT_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Passing null removes the key, so a later getTabId returns null.
        editor.putString(TAB_ID, tabId);
        editor.commit();
    }

    public static String getTabId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHAT_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getString(TAB_ID, null);
    }

    /**
     * Same pattern as saveTabId, under the visitor_session_id key.
     */
    public static void saveVisitorSessionId(Context context, String visitorSessionId){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHAT_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(VISITOR_SESSION_ID, visitorSessionId);
        editor.commit();
    }

    public static String getVisitorSessionId(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHAT_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getString(VISITOR_SESSION_ID, null);
    }
    /**
     * Same pattern as saveTabId, under the visitor_id key.
     */
    public static void saveVisitorId(Context context, String visitorId){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHAT_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(VISITOR_ID, visitorId);
        editor.commit();
    }

    public static String getVisitorId(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHAT_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getString(VISITOR_ID, null);
    }
}
