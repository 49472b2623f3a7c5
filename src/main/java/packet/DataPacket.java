package packet;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import lib.DataLibrary;

/**
 * A message: its type and tagged attributes, each held as bytes. Numbers are big-endian
 * (setByte 1 byte, setInt 4, setLongLong 8) and strings UTF-8. An absent tag reads as null;
 * a null string sets nothing.
 */
public class DataPacket {

	private int messageType;
	private final Map<Integer, byte[]> attributes = new LinkedHashMap<>();

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public Map<Integer, byte[]> getAttributes() {
		return attributes;
	}

	public void setByteArray(int tag, byte[] value) {
		if (value == null) {
			attributes.remove(tag);
		} else {
			attributes.put(tag, value);
		}
	}

	public byte[] getByteArray(int tag) {
		return attributes.get(tag);
	}

	public void setString(int tag, String value) {
		setByteArray(tag, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
	}

	public String getString(int tag) {
		byte[] value = attributes.get(tag);
		return value == null ? null : new String(value, StandardCharsets.UTF_8);
	}

	public void setByte(int tag, byte value) {
		attributes.put(tag, new byte[] { value });
	}

	public void setInt(int tag, int value) {
		byte[] b = new byte[4];
		DataLibrary.setLong(b, 0, value);
		attributes.put(tag, b);
	}

	/** Reads a number of any width up to 4 bytes; null when the tag is absent. */
	public Integer getInt(int tag) {
		byte[] value = attributes.get(tag);
		return value == null ? null : (int) toNumber(value);
	}

	public void setLongLong(int tag, long value) {
		byte[] b = new byte[8];
		DataLibrary.setLongLong(b, 0, value);
		attributes.put(tag, b);
	}

	/** Reads a number of any width up to 8 bytes; null when the tag is absent. */
	public Long getLongLong(int tag) {
		byte[] value = attributes.get(tag);
		return value == null ? null : toNumber(value);
	}

	private static long toNumber(byte[] value) {
		long number = 0;
		for (byte b : value) {
			number = (number << 8) | (b & 0xFF);
		}
		return number;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("DataPacket{type=").append(messageType);
		for (Map.Entry<Integer, byte[]> e : attributes.entrySet()) {
			sb.append(", ").append(e.getKey()).append('=').append(e.getValue().length).append('B');
		}
		return sb.append('}').toString();
	}
}
