package lib;

/**
 * Fixed-width big-endian integers inside byte arrays: 8 bytes (LongLong), 4 bytes (Long) and
 * 2 bytes (Int). The 4- and 2-byte readers are unsigned.
 */
public class DataLibrary {

	public static long eightByteToLong(byte[] b, int offset) {
		long value = 0;
		for (int i = 0; i < 8; i++) {
			value = (value << 8) | (b[offset + i] & 0xFF);
		}
		return value;
	}

	public static long fourByteToLong(byte[] b, int offset) {
		return ((long) (b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16)
				| ((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF);
	}

	public static int twoByteToInt(byte[] b, int offset) {
		return ((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF);
	}

	public static void setLongLong(byte[] b, int offset, long value) {
		for (int i = 7; i >= 0; i--) {
			b[offset + i] = (byte) value;
			value >>>= 8;
		}
	}

	public static void setLong(byte[] b, int offset, long value) {
		b[offset] = (byte) (value >>> 24);
		b[offset + 1] = (byte) (value >>> 16);
		b[offset + 2] = (byte) (value >>> 8);
		b[offset + 3] = (byte) value;
	}

	public static void setInt(byte[] b, int offset, int value) {
		b[offset] = (byte) (value >>> 8);
		b[offset + 1] = (byte) value;
	}
}
