/*
 * Integer codes 0 to 2 for user types, compared by value.
 */
package constants;

public class UserType {
	
	public static final int ADMIN = 0;
	public static final int SUPPORT = 1;
	public static final int USER_ADMIN = 2;

}
