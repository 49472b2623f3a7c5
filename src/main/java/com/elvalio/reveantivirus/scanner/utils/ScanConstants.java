package com.elvalio.reveantivirus.scanner.utils;

public class ScanConstants
{
	/**
	 * Update error codes are all negative, from -1 to -9. ScanUtils.displayErrorMessage adds a
	 * message for each of them.
	 */
	public static final int INVALID_URL = -1;
	// Error code returned when an authentication error is received from the server.
	public static final int INVALID_AUTHENTICATION_CREDS = -2;
	// Error code returned when a required value is removed from the request (e.g. macID, database version...)
	public static final int MISSING_PARAMETERS = -3;
	// Error code returned when the temporary path is INVALID
	public static final int INVALIDTEMPPATH = -4;
	// Error code returned when the checkSum enabled is set to true and an error occurs while calculating a database's checksum
	public static final int INVALIDCHECKSUM = -5;
	// Error code returned when the update is terminated by the user
	public static final int STOPPED = -6;
	// Error code returned when the database path is INVALID
	public static final int INVALID_DATABSE_PATH = -7;
	// Error code returned when a connection error to the server is met
	public static final int HTTPIOERROR = -8;
	// Error code returned when the platform is not supported by the SDK yet
	public static final int PLATFORMERROR = -9;
	
	public static final int LAST_SCAN_ABORTED = 1;
	public static final int LAST_SCAN_COMPLETED = 0;


	/**
	 * Indexes of the scan source fragments.
	 */
	public static final int FRAGMENT_PHONE = 0;
	public static final int FRAGMENT_SD = 1;
	public static final int FRAGMENT_RUNNING = 2;
	public static final int FRAGMENT_CUSTOM = 3;
	
	/**
	 * Absent is 1 in this pair but 0 in S_DB_ABSENT below, so don't compare values from the two
	 * pairs.
	 */
	public static final int SCAN_DATABASE_ABSENT_UPDATE_IT	=	1;
	
	public static final int SCAN_DATABASE_IS_PRESENT	=	0;
	
	public static final String SOURCE_FRAGMENT = "sourceFrag";
	
	public static final String BITDEFENDER_LOG_TAG = "bd_scan";
	
	/**
	 * Reverse numbering of SCAN_DATABASE_ABSENT_UPDATE_IT and SCAN_DATABASE_IS_PRESENT.
	 */
	public static final int S_DB_ABSENT=0;
	public static final int S_DB_PRESENT=1;
	
	
	/**
	 * SDK status codes. They are positive and share no value with the update error codes.
	 */
	public static final int SDK_INSTALLATION_CORRUPTED = 2;
	public static final int SDK_LICENSE_ERROR = 3;
	public static final int SDK_NO_ERROR  = 11;
	public static final int SDK_OUT_OF_MEMORY_ERROR = 12;
	public static final int SDK_OTHER_EXCEPTION = 13;

	

}
