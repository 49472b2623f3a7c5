/*
 * Decodes a parental-control settings word in which each feature owns one bit; each check masks a
 * single bit, so a flag of 0x05 reports surveillance mode and black list active and the rest
 * inactive.
 */
package constants;

public class ParentalControlStatus {
	
	private static final int SURVEILLANCE_MODE 	= 0x01;
	private static final int DEFAULT_SETTING 	= 0x02;
	private static final int BLACK_LIST 		= 0x04;
	private static final int WHITE_LIST 		= 0x08;
	private static final int TIME_BASED 		= 0x10;
	
	public static boolean isInSurveillanceMode(int flag) {
		return (flag & SURVEILLANCE_MODE) != 0;
	}
	
	public static boolean isTimeSettingActive(int flag) {
		return (flag & TIME_BASED) != 0;
	}
	
	public static boolean isBlackListActive(int flag) {
		return (flag & BLACK_LIST) != 0;
	}
	
	public static boolean isWhiteListActive(int flag) {
		return (flag & WHITE_LIST) != 0;
	}
	
	public static boolean isDefaultSettingActive(int flag) {
		return (flag & DEFAULT_SETTING) != 0;
	}
}
