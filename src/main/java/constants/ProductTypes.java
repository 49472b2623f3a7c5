/*
 * Maps product-type numbers 1 to 4 to display names by array index, with index 0 named
 * "Undefined".
 */
package constants;

public class ProductTypes {

	public static final int ANTIVIRUS			= 1;
	public static final int INTERNET_SECURITY 	= 2;
	public static final int TOTAL_SECURITY 		= 3;
	public static final int SERVER_SECURITY		= 4; 
	
	public static final String products[] = {
		"Undefined",
		"Antivirus",
		"Internet Security",
		"Total Security",
		"Server Security"
	};
	
	/**
	 * Any value outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	public static String getProduct(int productType) {
		return products[productType];
	}
	
}
