package packet;

import java.io.Serializable;

import lib.DataLibrary;

/**
 * One weekly schedule entry. Its 13-byte record: day (0 = Sunday), hour, minute, duration in
 * minutes (2 bytes), web-category filter mask (8 bytes). The id travels apart from the record.
 */
public class TimeSettingDTO implements Serializable {

	public static final int PACKET_LENGTH = 13;
	private static final String[] DAYS = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
			"Friday", "Saturday" };

	private long ts_id;
	private byte day, hour, minute;
	private int duration;
	private long filterSetting;

	public boolean getPacket(byte[] packet, int offset) {
		if (packet.length < offset + PACKET_LENGTH)
			return false;
		packet[offset] = day;
		packet[offset + 1] = hour;
		packet[offset + 2] = minute;
		DataLibrary.setInt(packet, offset + 3, duration);
		DataLibrary.setLongLong(packet, offset + 5, filterSetting);
		return true;
	}

	public void setPacket(byte[] packet, int offset) {
		day = packet[offset];
		hour = packet[offset + 1];
		minute = packet[offset + 2];
		duration = DataLibrary.twoByteToInt(packet, offset + 3);
		filterSetting = DataLibrary.eightByteToLong(packet, offset + 5);
	}

	public String getStringDay() {
		return day >= 0 && day < DAYS.length ? DAYS[day] : "" + day;
	}

	public long getTs_id() {
		return ts_id;
	}

	public void setTs_id(long ts_id) {
		this.ts_id = ts_id;
	}

	public byte getDay() {
		return day;
	}

	public void setDay(byte day) {
		this.day = day;
	}

	public byte getHour() {
		return hour;
	}

	public void setHour(byte hour) {
		this.hour = hour;
	}

	public byte getMinute() {
		return minute;
	}

	public void setMinute(byte minute) {
		this.minute = minute;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getFilterSetting() {
		return filterSetting;
	}

	public void setFilterSetting(long filterSetting) {
		this.filterSetting = filterSetting;
	}
}
