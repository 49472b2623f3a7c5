/*
 * Names a subscription status by using its code as an index into s_status, so get(EXPIRED) returns
 * "Expired".
 */
package constants;

public class SubscriptionStatus {
	
	public static final int ACTIVE	= 0;
	public static final int EXPIRED	= 1;
	public static final int ALL	= 2;
	
	public static final String s_status[] = {
		"Active",
		"Expired",
		"All",

	};
	
	public static String get(int status) {
		return s_status[status];
	}
}
