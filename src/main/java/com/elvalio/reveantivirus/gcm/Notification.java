/*
 * Shared string keys for push extras and in-app broadcasts, plus the integer push type codes that
 * GCMIntentService dispatches on.
 */
package com.elvalio.reveantivirus.gcm;

/**
 * Holds only constants: RESPONSE_CODE is the extra carried by in-app broadcasts and by the
 * AppActivity intents of tray notices.
 */
public class Notification {

	//GCM Key
	public static final String RESPONSE_CODE	= "RESPONSE_CODE";

	//Notification Attributes
	public static final String header 			= "NOTIFICATION";
	public static final String attribute_status = "STATUS";
	public static final String attribute_user_id = "USER_ID";
	public static final String attribute_appID = "APP_ID";
	public static final String attribute_lastModified = "LAST_MODIFIED";
	public static final String attribute_service_type = "SERVICE_TYPE";
	public static final String attribute_timestamp = "TIMESTAMP";
	public static final String attribute_url = "URL";

	// GCM
	public static final String NOTIFICATION_TYPE = "NOTIFICATION";
	/**
	 * Push payload keys for the text shown in tray notifications and stored in the database.
	 */
	public static final String NOTIFICATION_MESSAGE = "body";
	public static final String NOTIFICATION_TITLE = "title";

	public static final String USER_ID = "USER_ID";
	public static final String attribute_password = "PASSWORD";

//	Notification Types
	public static final int NOTIFY_NEW_INSTALL 				=	1;
	/**
	 * Values 6 and 8 are not defined, so pushes with them fall through to sendCustomNotification
	 * and post nothing.
	 */
	public static final int NOTIFY_SERVICE_CHANGE			=	2;
	public static final int NOTIFY_BLOCKED_URL_ACCESS		=	3;
	public static final int NOTIFY_THREAT_DETECTED			=	4;
	public static final int NOTIFY_START_ALARM				=	5;
	public static final int NOTIFY_LOCATE_DEVICE    		=	7;
	public static final int NOTIFY_LOCK_DEVICE	            =	9;
	public static final int NOTIFY_WIPE_DEVICE	            =	10;
	public static final int NOTIFY_UNINSTALL_ALERT	        =	11;
	/**
	 * The only type whose notice opens ChromeClient with the push's URL extra.
	 */
	public static final int NOTIFY_CUSTOM_MESSAGE	        =	12;
}
