/*
 * Packs one weekday time window into an 8-byte block; TaskScheduleList stores up to three of these
 * in its data and decodes them with the same layout.
 */
package remote.frame;

/**
 * 时间段
 */
public class TaskPeriod {

	// 星期
	public int weekday;
	// 是否激活
	public boolean enabled;
	// 开始时间
	public int startMinute;
	// 结束时间
	public int endMinute;

	public int getStartMinute() {
		return startMinute;
	}

	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}

	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}

	public byte[] toBytes() {
		byte[] data = new byte[8];
		data[0] = (byte) (weekday & 0xff);
		if (enabled) {
			data[1] = 1;
		} else {
			data[1] = 0;
		}
		// Minutes go out as 16-bit little-endian values: 510 (0x1FE) becomes 0xFE, 0x01.
		data[2] = (byte) (startMinute & 0xff);
		data[3] = (byte) ((startMinute >> 8) & 0xff);
		data[4] = (byte) (endMinute & 0xff);
		data[5] = (byte) ((endMinute >> 8) & 0xff);
		// 补齐两个字节
		data[6] = 0;
		data[7] = 0;
		return data;
	}

}
