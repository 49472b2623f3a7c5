/*
 * Integer codes shared by the server's packets: small values mostly name the request a message
 * makes, values from 0x1000 up name results and responses, and 0x01xx to 0x09xx values are
 * attribute tags keying fields inside a packet. HTTPProcessor carries both message types and tags
 * as decimal strings in JSON, so MAC (0x0101) travels as the key "257". The class holds only
 * public static final ints.
 */
package constants;

public class Messages {

	/**
	 * Attribute key for an error's code; HTTPProcessor.send reads it with getInt only when the
	 * message type equals _ERROR, and JSON carries it as the key "0".
	 */
	public static final int ERROR_CODE							= 0x0000;
	
	/* Status of New Install Request */
	public static final int _ERROR								= 0x1000;
	public static final int NEW_INSTALL_SUCCESS					= 0x1002;
	public static final int USER_EXIST_AND_VALID				= 0x1001;
	
	/* Status of Relocation Response */
	public static final int RELOCATION_SUCCESS					= 0x1004;
	public static final int TRAIL_USER_EXIST_VALID 				= 0x1005;
	
	/* Status of Deregister Response */
	public static final int DEREGISTER_SUCCESS					= 0x1003;
			
	/* Status of Report-Calculate Credit Response */
	public static final int REPORT_RESPONSE						= 0x1007;
	
	public static final int TRAIL_SUCCESS						= 0x1006;
	
	/**
	 * Request message types start here; since HTTPProcessor parses MESSAGE_TYPE from a decimal
	 * string, BLACKLIST 0x09 is sent as "9" but WHITELIST 0x10 as "16".
	 */
	public static final int CHECK_PRODUCT_UPDATE				= 0x14;
	public static final int TIME_SETTING						= 0x11;
	public static final int WHITELIST							= 0x10;
	public static final int BLACKLIST							= 0x09;
	public static final int DEFAULT_CATEGORY					= 0x08;
	public static final int CHANGE_SERVICE						= 0x07;
	/**
	 * GID has the same value, 0x02, as DEREGISTER, so the number 2 alone cannot tell these two
	 * apart.
	 */
	public static final int GID									= 0x02;
	public static final int NEW_INSTALL							= 0x01;
	public static final int DEREGISTER							= 0x02;
	public static final int RELOCATION							= 0x03;
	public static final int NEW_USER_TRIAL 						= 0x04;
	public static final int REPORT								= 0x05;
	public static final int GET_ALL								= 0x12;
	public static final int LIST								= 0x13;
	/**
	 * For LOGIN, LOGOUT, GET_ALL_USERS and CHECK_PRODUCT_UPDATE the result constant below is
	 * 0x1000 plus the request code, as with LOGIN 0x15 and LOGIN_SUCCESS 0x1015.
	 */
	public static final int LOGIN								= 0x15;
	public static final int LOGOUT								= 0x16;
	public static final int GET_ALL_USERS						= 0x17;
	
	/* Tags for New Install Section */
	public static final int PRODUCT_KEY							= 0x0100;
	/**
	 * Tags are grouped by their high byte: 0x01xx install, 0x02xx license, 0x03xx relocation,
	 * 0x04xx hash, 0x05xx reports, 0x06xx URL and category, 0x07xx get-all and SMS, 0x08xx product
	 * update, 0x09xx mobile app.
	 */
	public static final int MAC									= 0x0101;
	public static final int HASH_NEW_INSTALL					= 0x0104;
	public static final int RANDOM_NO							= 0x0103;
	public static final int PRODUCT_TYPE						= 0x0102;
	public static final int SUBSCRIPTION_TYPE					= 0x0110;
	public static final int EMAIL_ID							= 0x0108;
	public static final int MOBILE_NO							= 0x0109;
	public static final int INSTALL_DATE						= 0x0200;
	public static final int VALIDITY							= 0x0201;
	public static final int HASH_LICENSE						= 0x0202;
	public static final int HASH_VALIDITY						= 0x0105;
	public static final int TRIAL_KEY							= 0x0111;
	public static final int HASH								= 0x0400;
	
	/* Tags for Check Change Service Status */
	public static final int COMPUTER_NAME						= 0x0106;
	public static final int USER_ID								= 0x0107;
	
	/* Tags for De-Registration Section */
	public static final int RELOCATION_KEY						= 0x0300;
	
	/* Tags for Report Section */
	public static final int REPORT_SCAN							= 0x0505;
	public static final int REPORT_WEB							= 0x0506;
	public static final int TIMESTAMP							= 0x0504;
	
	/**
	 * Written in hex, REPORT_WEB_FAILURE 0x0510 is decimal 1296, seven above REPORT_SCAN_FAILURE
	 * 0x0509 at 1289, so its JSON key is "1296".
	 */
	public static final int REPORT_WEB_SUCCESS	 				= 0x0508;
	public static final int REPORT_SCAN_FAILURE 				= 0x0509;
	public static final int REPORT_WEB_FAILURE	 				= 0x0510;
	public static final int REPORT_SCAN_SUCCESS 				= 0x0507;
	
	public static final int URL									= 0x0600;
	public static final int CATAGARY							= 0x0601;
	
	/* Tags for get all Section */
	public static final int SERVICE_TYPE						= 0x0700;
	public static final int STATUS								= 0x0701;
	public static final int LAST_MODIFIED_TIME					= 0x0704;
	public static final int UPDATE								= 0x0705;
	
	/* Tags for get Product update */
	public static final int CURRENT_VERSION						= 0x0800;
	public static final int UPDATE_URL							= 0x0801;

	
	
	/* Constants for SMS */
	public static final int ADD									= 0x0710;
	/**
	 * SMS action and result codes use 0x0710 to 0x0718, sharing the 0x07xx byte with the get-all
	 * tags but not their low bytes.
	 */
	public static final int EDIT								= 0x0711;
	public static final int DELETE								= 0x0712;	
	public static final int ADD_SUCCESS							= 0x0713;
	public static final int EDIT_SUCCESS						= 0x0714;
	public static final int DELETE_SUCCESS						= 0x0715;
	public static final int ADD_FAILED							= 0x0716;
	public static final int EDIT_FAILED							= 0x0717;
	public static final int DELETE_FAILED						= 0x0718;
	
	
	/* Constants specific to mobile app */
	public static final int SESSION_KEY							= 0x01;
	/**
	 * These mobile keys use small values 0x01 to 0x07 that also occur as message types
	 * (SESSION_KEY equals NEW_INSTALL), so a number's meaning depends on whether it is read as a
	 * key or as a type.
	 */
	public static final int ATTRIBUTE_APP_ID					= 0x06;
	public static final int ATTRIBUTE_GCM_ID					= 0x05;
	public static final int ATTRIBUTE_DEVICE_MAC				= 0x07;
	public static final int DEVICE_TYPE							= 0x0900;
	public static final int APP_VERSION							= 0x0901;
	public static final int LOGIN_ID							= 0x0902;
	public static final int USER_NAME							= 0x0904;
	public static final int PASSWORD							= 0x0903;
	public static final int IP									= 0x0905;
	public static final int DEVICE_NAME							= 0x0906;
	/**
	 * 0x090F is decimal 2319, the last value of the 0x0900 to 0x090F block.
	 */
	public static final int LAST_SCAN_TIME						= 0x090F;
	
	public static final int INFECTED							= 0x0910;
	public static final int DELETED								= 0x0911;
	public static final int QUARANTINED							= 0x0912;
	public static final int BLOCKED								= 0x0913;
	public static final int LAST_BLOCK_TIME						= 0x0914;
	public static final int ATTRIBUTE_FILE_NAME					= 0x0915;
	
	/*For update location*/
	public static final int ATTRIBUTE_IS_CRITICAL				= 0x0920;
	public static final int ATTRIBUTE_IS_EXIST					= 0x0921;
	public static final int ATTRIBUTE_LOGIN_NAME				= 0x0922;
	public static final int ATTRIBUTE_NOTIFICATION_TYPE			= 0x0923;
	public static final int ATTRIBUTE_WANT_NONCE				= 0x0924;
	public static final int ATTRIBUTE_NONCE						= 0x0925;
	
	/**
	 * Location tags run downward from ATTRIBUTE_LATITUDE 0x0918 (decimal 2328) to
	 * ATTRIBUTE_THREAT_NAME 0x0916 (2326), and ATTRIBUTE_SERIAL_KEY takes 0x0919.
	 */
	public static final int ATTRIBUTE_LATITUDE					= 0x0918;
	public static final int ATTRIBUTE_LONGITUDE					= 0x0917;
	public static final int ATTRIBUTE_THREAT_NAME				= 0x0916;
	public static final int ATTRIBUTE_SERIAL_KEY				= 0x0919;
	
	
	/* Communication with Mobile App */
	
	/* From Mobile App */
	public static final int REQUEST_REGISTER_APP				= 0x20;
	/**
	 * Each mobile request code has a RESPONSE_ constant equal to 0x1000 plus that code, so
	 * REQUEST_GET_LOCATION 0x30 matches RESPONSE_GET_LOCATION 0x1030, sent in JSON as "4144". The
	 * codes are hex, so 0x29 is followed by 0x30 with nothing declared for 0x2A to 0x2F.
	 */
	public static final int REQUEST_SCAN_SUMMARY				= 0x21;
	public static final int REQUEST_RECENT_SCAN_REPORT			= 0x22;
	public static final int REQUEST_RECENT_WEB_REPORT			= 0x23;
	public static final int REQUEST_THREAT_DETAILS				= 0x24;
	public static final int REQUEST_CHECK_STATUS				= 0x25;
	public static final int REQUEST_DEVICE_LIST					= 0x26;
	public static final int REQUEST_UPDATE_LOCATION				= 0x29;
	public static final int REQUEST_GET_LOCATION				= 0x30;
	public static final int REQUEST_ADD_NEW_PC					= 0x33;
	public static final int REQUEST_CHECK_CRITICAL_VERSION		= 0x34;
	public static final int REQUEST_REGISTER					= 0x35;
	public static final int REQUEST_CHECK_LOGIN_ID_ALREADY_EXIST= 0x36;
	public static final int REQUEST_SEND_NOTIFICATION			= 0x37;
	public static final int REQUEST_RELOCATE_BY_USER_ID			= 0x38;
	public static final int REQUEST_SEND_APPLOCK_PASSWORD		= 0x39;
	public static final int REQUEST_RESET_PASSWORD				= 0x40;
		
	/* To Mobile App */
	public static final int CHANGE_SERVICE_SUCCESS				= 0x1009;
	/**
	 * These results do not follow the plus-0x1000 rule: DEFAULT_CATEGORY is 0x08 but
	 * DEFAULT_CATEGORY_SUCCESS is 0x1010, and GET_ALL is 0x12 while GET_ALL_RESPONSE is 0x1011.
	 */
	public static final int DEFAULT_CATEGORY_SUCCESS			= 0x1010;
	public static final int GET_ALL_RESPONSE					= 0x1011;
	public static final int LIST_RESPONSE						= 0x1012;
	public static final int TIME_SETTING_RESPONSE				= 0x1013;
	public static final int PRODUCT_UPDATE_RESPONSE				= 0x1014;
	public static final int LOGIN_SUCCESS						= 0x1015;
	public static final int LOGOUT_SUCCESS						= 0x1016;
	public static final int GET_ALL_USERS_SUCCESS				= 0x1017;
	
	public static final int RESPONSE_REGISTER_APP				= 0x1020;
	public static final int RESPONSE_SCAN_SUMMARY				= 0x1021;
	public static final int RESPONSE_RECENT_SCAN_REPORT			= 0x1022;
	public static final int RESPONSE_RECENT_WEB_REPORT			= 0x1023;
	public static final int RESPONSE_THREAT_DETAILS				= 0x1024;
	public static final int RESPONSE_CHECK_STATUS				= 0x1025;
	public static final int RESPONSE_DEVICE_LIST				= 0x1026;
	/**
	 * The alarm and location-tracing responses at 0x1027, 0x1028, 0x1031 and 0x1032 have no
	 * REQUEST_ constant with the matching low byte.
	 */
	public static final int RESPONSE_START_ALARM				= 0x1027;
	public static final int RESPONSE_STOP_ALARM					= 0x1028;
	public static final int RESPONSE_UPDATE_LOCATION			= 0x1029;
	public static final int RESPONSE_START_LOCATION_TRACING		= 0x1031;
	public static final int RESPONSE_STOP_LOCATION_TRACING		= 0x1032;
	public static final int RESPONSE_GET_LOCATION				= 0x1030;
	public static final int RESPONSE_ADD_NEW_PC					= 0x1033;
	public static final int RESPONSE_CHECK_CRITICAL_VERSION		= 0x1034;
	public static final int RESPONSE_REGISTER					= 0x1035;
	public static final int RESPONSE_CHECK_LOGIN_ID_ALREADY_EXIST= 0x1036;
	public static final int RESPONSE_SEND_NOTIFICATION			= 0x1037;
	public static final int RESPONSE_RELOCATE_BY_USER_ID		= 0x1038;
	public static final int RESPONSE_SEND_APPLOCK_PASSWORD		= 0x1039;
	public static final int RESPONSE_RESET_PASSWORD				= 0x1040;
	
	
}
