/*
 * Stores push notifications in a single SQLite table and reads them back as NotificationModel
 * objects. Each static method takes an open SQLiteDatabase, does one insert, delete or query, and
 * closes that database before returning. A caller therefore needs a freshly opened handle for
 * every call and cannot reuse it afterward. Inserts and deletes catch exceptions and only log
 * them, while the read methods let query errors propagate. The autoincrementing index preserves
 * insertion order, and the pruning method relies on it to keep the newest rows.
 */
package com.elvalio.reveantivirus.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvalio.reveantivirus.notifications.data.NotificationModel;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.ArrayList;

public class NotificationDB {
	public static final String NOTIFICATION_DATA_TABLE = "notification_table";
	public static final String KEY_NOTIFICATION_INDEX = "n_index";
	public static final String KEY_NOTIFICATION_ICON = "n_icon";
	public static final String KEY_NOTIFICATION_TITLE = "n_title";
	public static final String KEY_NOTIFICATION_TEXT = "n_text";
	public static final String KEY_NOTIFICATION_TIME = "n_time";
	public static final String KEY_NOTIFICATION_STATUS = "n_status";
	public static final String KEY_NOTIFICATION_COUNT = "n_count";
	
	/**
	 * Only the index, icon, title, text and time columns are created. AUTOINCREMENT makes each new
	 * n_index larger than any used before, even after deletes, and the pruning query relies on
	 * that.
	 */
	public static final String CREATE_NOTIFICATION_DATA_TABLE="CREATE TABLE if not exists "
			+NOTIFICATION_DATA_TABLE+"("
			+	KEY_NOTIFICATION_INDEX			+	" INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+	KEY_NOTIFICATION_ICON			+	" INTEGER DEFAULT 0 ,"
			+	KEY_NOTIFICATION_TITLE			+	" TEXT DEFAULT null ,"
			+	KEY_NOTIFICATION_TEXT			+	" TEXT DEFAULT null ,"
			+	KEY_NOTIFICATION_TIME			+	"  INTEGER DEFAULT 0 "+");";
	
	
	/**
	 * Adding new Entry, then closes the database
	 * 
	 * @param db
	 * @param icon_id
	 * @param title
	 * @param text
	 * @param time
	 */
	public static void addNotification(SQLiteDatabase db, int icon_id, String title, String text, long time) {
		Utils.myLogs("push", "**********addNotification**********"+icon_id+"  "+title+text);
		// The row id returned by insert is discarded and exceptions are only logged under the push
		// tag, so the caller gets no signal whether the row was stored.
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_NOTIFICATION_ICON, icon_id); // icon id
			values.put(KEY_NOTIFICATION_TITLE, title); // title
			values.put(KEY_NOTIFICATION_TEXT, text); // text
			values.put(KEY_NOTIFICATION_TIME, time); // time
			// Inserting Row
			db.insert(NOTIFICATION_DATA_TABLE, null, values);
			
		} catch (Exception e) {
			Utils.myLogs("push", Log.getStackTraceString(e));
		} finally {
			if (db != null) {
				// Closing in finally releases the handle on both success and failure.
				db.close();
			}
		}
	}
	
	public static void deleteNotificationEntries(SQLiteDatabase db) {
		try {
			// Keeps the ten rows with the highest n_index and deletes the rest. For example, with
			// indexes 1 to 15 present, the subquery returns 11 to 15 and rows 1 to 5 are removed;
			// with ten or fewer rows nothing is deleted.
			String deleteQuery = "n_index NOT IN (SELECT n_index FROM notification_table ORDER BY n_index DESC LIMIT 10)";
			db.delete(NOTIFICATION_DATA_TABLE, deleteQuery, null);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {			
			if (db != null) {
				db.close();
			}
		}
	}
	
	public static int getNotificationRowsCount(SQLiteDatabase db) {
		// Counts by loading every row into a cursor and reading its size; the database is closed
		// once the count is taken.
		String countQuery = "SELECT  * FROM " + NOTIFICATION_DATA_TABLE;
		
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		
		cursor.close();
		db.close();
		
		return count;
		
	}
	
	
	/* Returns a model filled from the last row of the table */
	
	
	public static NotificationModel getLastNotification(SQLiteDatabase db) {

		String selectQuery = "SELECT  * FROM " + NOTIFICATION_DATA_TABLE;
		Utils.myLogs("db",selectQuery);

		NotificationModel notiModel = new NotificationModel();

		Cursor cursor = db.rawQuery(selectQuery, null);
		
		// Every row is visited and each one overwrites the same model, so the values of the
		// cursor's final row are the ones returned. An empty table returns a model that no setter
		// has touched.
		if (cursor.moveToFirst()) {
			do {
				notiModel.setTitle(cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_TITLE)));
				notiModel.setMessage(cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_TEXT)));
				notiModel.setIcon(cursor.getInt(cursor.getColumnIndex(KEY_NOTIFICATION_ICON)));
				notiModel.setTime(cursor.getLong(cursor.getColumnIndex(KEY_NOTIFICATION_TIME)));
				} while (cursor.moveToNext()); 
			}
		cursor.close();
		db.close();
		return notiModel;
	}
	
	/* All notifications, newest first */
	public static ArrayList<NotificationModel> getNotificationList(SQLiteDatabase db) {
		
		Cursor cursor = db.rawQuery("select * from " + NOTIFICATION_DATA_TABLE,null);
		
		ArrayList<NotificationModel> list=new ArrayList<NotificationModel>();
		
		// Walks the cursor from its final row back to the first, so the list holds rows in reverse
		// of query order. An empty table gives an empty list, and the database is still closed.
		if (cursor.moveToLast()) {
			do {
				NotificationModel notiModel=new NotificationModel();
				notiModel.setTitle(cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_TITLE)));
				notiModel.setMessage(cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_TEXT)));
				notiModel.setIcon(cursor.getInt(cursor.getColumnIndex(KEY_NOTIFICATION_ICON)));
				notiModel.setTime(cursor.getLong(cursor.getColumnIndex(KEY_NOTIFICATION_TIME)));
				list.add(notiModel);
				} while (cursor.moveToPrevious());				
			}
			cursor.close();
			db.close();
			return list;
		}
		
	
	/**
	 * Delete all notifications
	 * 
	 * @param db
	 */
	public static void deleteNotifications(SQLiteDatabase db) {
		Utils.myLogs("db", "deleteNotifications");
		try {
			// A null where clause makes delete remove every row. The autoincrement counter is not
			// reset, so later indexes keep growing from where they were.
			db.delete(NOTIFICATION_DATA_TABLE, null, null);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
