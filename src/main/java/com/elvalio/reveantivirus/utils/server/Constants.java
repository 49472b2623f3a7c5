/*
 * Shared constants for settings screens, device type, login and key-registration results, and list
 * kinds. Values repeat across groups: 1 is both KEY_REGISTER_SUCCESS and WHITELIST. Compare a
 * value only with constants from its own group.
 */
package com.elvalio.reveantivirus.utils.server;

public class Constants
{
    public static final int TIME_SETTINGS_MAIN				=0x00000000;
    public static final int TIME_ADD_SCHEDULE				=0x00000001;

    public static final byte DEVICE_TYPE_ANDROID			=0x01;

    public static final int LOGIN_SUCCESS                   = 2;

    public static final int KEY_REGISTER_FAILURE			= 0;
    public static final int	KEY_REGISTER_SUCCESS			= 1;
    public static final String FLURRY_KEY 					= "YOUR_FLURRY_API_KEY";

    public static final String SIGN_IN = "Sign In";
    public static final String SIGN_OUT = "Sign Out";

    public static final int LOGIN_FAILED= 3;
    public static final int LOGOUT_FALIED = 4;
    public static final int LOGOUT_SUCCESS = 5;

    public static final int WHITELIST = 1;
    public static final int BLACKLIST = 0;
}
