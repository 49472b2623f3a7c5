/*
 * Maps device-type codes to display names; each DEVICE_TYPE_ byte equals the index of its name in
 * devices.
 */
package constants;

public class DeviceTypes {

	public static final String[] devices = { "All", "Android", "iOS",
			"Windows", "Web", "PC", "App PC" };

	public static final byte DEVICE_TYPE_ALL = 0;
	public static final byte DEVICE_TYPE_ANDROID = 1;
	public static final byte DEVICE_TYPE_IOS = 2;
	public static final byte DEVICE_TYPE_WINDOWS = 3;
	public static final byte DEVICE_TYPE_WEB = 4;
	public static final byte DEVICE_TYPE_PC = 5;
	public static final byte DEVICE_TYPE_APP_PC = 6;

	public static String getDeviceName(int index) {
		// An index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
		return devices[index];
	}

}
