/*
 * Holds only integer code constants, with no methods or state, so each value, not its name, is
 * what counts when these numbers are compared or sent. Several names share one value; for example,
 * GID and DEREGISTER are both 2, and SMS_ID, ATTRIBUTE_SMS_ID and NEW_INSTALL_SUCCESS are all
 * 4098. Two such names can't appear as separate case labels in one switch, since that is a
 * duplicate-label compile error, and a received number can't tell them apart. Many response codes
 * equal their request code plus 4096 (0x1000), which is the value of _ERROR.
 */
package com.elvalio.reveantivirus.utils.server;

public class Messages {
	/**
	 * _ERROR is 4096 (0x1000); the country-code, SMS_ID and other ATTRIBUTE_ codes below are
	 * written as offsets from it, so changing it shifts all of them.
	 */
	public static final int _ERROR = 4096;

	public static final int ERROR_CODE = 0;
	public static final int SESSION_KEY = 1;
	public static final int GID = 2;
	public static final int RELOCATION = 3;
	/**
	 * Same value, 2, as GID, so a switch over these codes sees the two as one case.
	 */
	public static final int DEREGISTER = 2;

	/**
	 * HASH sits at 1024 (0x400), while HASH_LICENSE, INSTALL_DATE and VALIDITY form the 512 to 514
	 * (0x200) block.
	 */
	public static final int HASH = 1024;
	public static final int HASH_LICENSE = 514;
	public static final int INSTALL_DATE = 512;
	public static final int VALIDITY = 513;
	/**
	 * 4097 is also ATTRIBUTE_NUMBER (_ERROR + 1).
	 */
	public static final int USER_EXIST_AND_VALID = 4097;

	// login system

	public static final int EMAIL_ID = 264;
	/**
	 * Follows EMAIL_ID (264). UID (280) and SUCCESS_CODE (281) are declared out of numeric order,
	 * so check values rather than positions before adding a neighbouring code.
	 */
	public static final int MOBILE_NO = 265;
	public static final int SUBSCRIPTION_TYPE = 272;
	public static final int SUCCESS_CODE = 281;
	public static final int UID = 280;
	public static final int RELOCATION_KEY = 768;
	public static final int CATAGARY = 1537;
	public static final int URL = 1536;

	// new install

	public static final int ATTROBUTE_COUNTRY_CODE = _ERROR;
	/**
	 * USER_ID through COMPUTER_NAME fill 256 to 263 (0x100 to 0x107), just below EMAIL_ID.
	 */
	public static final int USER_ID = 263;
	public static final int PRODUCT_KEY = 256;
	public static final int MAC = 257;
	public static final int PRODUCT_TYPE = 258;
	public static final int RANDOM_NO = 259;
	/**
	 * Equals ATTRIBUTE_SMS_ID and NEW_INSTALL_SUCCESS, all 4098.
	 */
	public static final int SMS_ID = _ERROR + 2;

	public static final int COMPUTER_NAME = 262;
	public static final int HASH_NEW_INSTALL = 260;
	public static final int HASH_VALIDITY = 261;

	public static final int LAST_MODIFIED_TIME = 1796;
	public static final int UPDATE = 1797;
	public static final int SERVICE_TYPE = 1792;
	public static final int STATUS = 1793;
	/**
	 * Written in hex; 0x53 is 83 in decimal.
	 */
	public static final int INVALID_DATA = 0x53;

	// request and response

	public static final int REQUEST_REGISTER_APP = 32;
	/**
	 * 4128 is REQUEST_REGISTER_APP (32) plus 4096; each pair down to RESPONSE_UPDATE_LOCATION (41
	 * + 4096 = 4137) follows the same rule.
	 */
	public static final int RESPONSE_REGISTER_APP = 4128;
	public static final int REQUEST_SCAN_SUMMARY = 33;
	public static final int RESPONSE_SCAN_SUMMARY = 4129;
	public static final int REQUEST_RECENT_SCAN_REPORT = 34;
	public static final int RESPONSE_RECENT_SCAN_REPORT = 4130;
	public static final int REQUEST_RECENT_WEB_REPORT = 35;
	public static final int RESPONSE_RECENT_WEB_REPORT = 4131;
	public static final int REQUEST_THREAT_DETAILS = 36;
	public static final int RESPONSE_THREAT_DETAILS = 4132;

	public static final int REQUEST_UPDATE_LOCATION = 41;
	public static final int RESPONSE_UPDATE_LOCATION = 4137;

	public static final int NEW_INSTALL_SUCCESS = 4098;
	public static final int DEREGISTER_SUCCESS = 4099;
	public static final int RELOCATION_SUCCESS = 4100;
	public static final int TRAIL_USER_EXIST_VALID = 4101;
	public static final int TRAIL_SUCCESS = 4102;
	public static final int CHANGE_SERVICE_SUCCESS = 4105;
	public static final int DEFAULT_CATEGORY_SUCCESS = 4112;
	/**
	 * Shares 4113 with ATTRIBUTE_ACCESS_TOKEN.
	 */
	public static final int GET_ALL_RESPONSE = 4113;
	public static final int LOGIN_SUCCESS = 4117;
	public static final int LOGOUT_SUCCESS = 4118;
	public static final int GET_ALL_USERS_SUCCESS = 4119;

	public static final int DELETE_SUCCESS = 1813;

	/**
	 * Repeats ATTROBUTE_COUNTRY_CODE's value. These ATTRIBUTE_ codes run from _ERROR to _ERROR +
	 * 4, that is 4096 to 4100, which overlaps USER_EXIST_AND_VALID and the 4098 to 4100 success
	 * codes.
	 */
	public static final int ATTRIBUTE_COUNTRY_CODE = _ERROR;
	public static final int ATTRIBUTE_SMS_ID = _ERROR + 2;
	public static final int ATTRIBUTE_NUMBER = _ERROR + 1;
	public static final int ATTRIBUTE_OTP = _ERROR + 3;
	public static final int ATTRIBUTE_IS_CALL = _ERROR + 4;

	/**
	 * 4164 is REQUEST_VALIDATE_MOBILE (68) plus 4096; likewise 4163 and 4162 pair with
	 * REQUEST_VALIDATE_OTP (67) and REQUEST_GENERATE_OTP (66).
	 */
	public static final int RESPONSE_VALIDATE_NUMBER = 4164;

	public static final int LOGIN_WITH_OTP = 337;

	public static final int RESPONSE_VALIDATE_OTP = 4163;

	public static final int RESPONSE_GENERATE_OTP = 4162;

	public static final int REQUEST_VALIDATE_OTP = 67;
	public static final int REQUEST_GENERATE_OTP = 66;
	public static final int REQUEST_VALIDATE_MOBILE = 68;

	public static final int APP_VERSION = 2305;
	public static final int DEVICE_TYPE = 2304;

	public static final int MOBILE_VERIFIED = 279;

	public static final int REPORT_SCAN = 1285;
	public static final int TIMESTAMP = 1284;
	public static final int INFECTED = 2320;
	public static final int LAST_SCAN_TIME = 2319;

	public static final int TIME_SETTING = 17;
	public static final int TIME_SETTING_RESPONSE = 4115;

	public static final int WHITELIST = 16;
	public static final int LIST = 19;
	public static final int LIST_RESPONSE = 4114;

	public static final int CHANGE_SERVICE = 7;

	public static final int DEFAULT_CATEGORY = 8;

	public static final int BLACKLIST = 9;
	/**
	 * ADD through DELETE_FAILED fill 1808 to 1816, with DELETE_SUCCESS (1813) declared further up.
	 */
	public static final int ADD = 1808;
	public static final int EDIT = 1809;
	public static final int DELETE = 1810;
	public static final int ADD_SUCCESS = 1811;
	public static final int EDIT_SUCCESS = 1812;
	public static final int ADD_FAILED = 1814;
	public static final int EDIT_FAILED = 1815;
	public static final int DELETE_FAILED = 1816;
	public static final int QUARANTINED = 2322;
	public static final int DELETED = 2321;
	public static final int BLOCKED = 2323;
	public static final int LAST_BLOCK_TIME = 2324;
	public static final int ATTRIBUTE_TOTAL = 2318;
	public static final int ATTRIBUTE_FEATURES = 4106;
	public static final int IP = 2309;
	public static final int DEVICE_NAME = 2310;
	public static final int USER_NAME = 2308;

	public static final int ATTRIBUTE_END_TIME = 4107;

	public static final int ATTRIBUTE_THREAT_NAME = 2326;

	public static final int ATTRIBUTE_FILE_NAME = 2325;

	public static final int ATTRIBUTE_LONGITUDE = 2327;
	public static final int ATTRIBUTE_LATITUDE = 2328;

	public static final int ATTRIBUTE_SERIAL_KEY = 2329;

	public static final int ATTRIBUTE_ACTIVATION_URL = 4108;

	public static final int Q = 4109;

	public static final int GET_ALL = 18;
	public static final int GET_ALL_USERS = 23;

	public static final int ATTRIBUTE_APP_ID = 6;

	public static final int ATTRIBUTE_GCM_ID = 5;

	/**
	 * Shares 4113 with GET_ALL_RESPONSE.
	 */
	public static final int ATTRIBUTE_ACCESS_TOKEN = 4113;

	public static final int ATTRIBUTE_LID = 2312;

	public static final int LOGIN = 21;

	public static final int LOGOUT = 22;

	public static final int LOGIN_ID = 2306;

	public static final int PASSWORD = 2307;

	public static final int ATTRIBUTE_LOGIN_NAME = 2338;

	public static final int ATTRIBUTE_IS_EXIST = 2337;

	/**
	 * 0x1035 is 4149, REQUEST_REGISTER (53) plus 0x1000; 0x1033, 0x1036, 0x1038 and 0x1039 pair
	 * the same way with requests 51, 54, 56 and 57.
	 */
	public static final int RESPONSE_REGISTER = 0x1035;

	public static final int RESPONSE_ADD_NEW_PC = 0x1033;

	public static final int RESPONSE_RELOCATE_BY_USER_ID = 0x1038;

	public static final int RESPONSE_SEND_APPLOCK_PASSWORD = 0x1039;

	public static final int RESPONSE_CHECK_LOGIN_ID_ALREADY_EXIST = 0x1036;

	public static final int REQUEST_ADD_NEW_PC = 51;

	public static final int REQUEST_CHECK_LOGIN_ID_ALREADY_EXIST = 54;

	public static final int REQUEST_REGISTER = 53;

	public static final int REQUEST_RELOCATE_BY_USER_ID = 56;

	public static final int REQUEST_SEND_APPLOCK_PASSWORD = 57;
}
