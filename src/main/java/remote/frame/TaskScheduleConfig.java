/*
 * Type-1 schedule that carries a mode plus a start and end time, encoded little-endian into the
 * first ten of the thirty data bytes. One constructor builds an empty type-1 schedule. The other
 * decodes the typed fields from a generic TaskSchedule, such as one read by TaskUtil.
 */
package remote.frame;

import java.util.Arrays;

/**
 * 任务时间段配置
 */
public class TaskScheduleConfig extends TaskSchedule {

	public int mode;
	public int startTime;
	public int endTime;

	public TaskScheduleConfig() {
		super();
		setType(1);
		setIndex(0);
	}

	public TaskScheduleConfig(TaskSchedule schedule) {
		setType(schedule.getType());
		setIndex(schedule.getIndex());
		// Lets a subclass instance refresh its data before getData reads it; the returned block is
		// dropped, and the data must hold at least ten bytes.
		schedule.toBytes();
		byte[] buf = schedule.getData();
		int index = 0;
		// Only two bytes carry mode, so it comes back in 0 to 65535; times use four bytes, e.g.
		// 0x10, 0x0E, 0, 0 gives 3600.
		mode|=(buf[index++]&0xFF)<<(0*8);
		mode|=(buf[index++]&0xFF)<<(1*8);
		startTime|=(buf[index++]&0xFF)<<(0*8);
		startTime|=(buf[index++]&0xFF)<<(1*8);
		startTime|=(buf[index++]&0xFF)<<(2*8);
		startTime|=(buf[index++]&0xFF)<<(3*8);
		endTime|=(buf[index++]&0xFF)<<(0*8);
		endTime|=(buf[index++]&0xFF)<<(1*8);
		endTime|=(buf[index++]&0xFF)<<(2*8);
		endTime|=(buf[index++]&0xFF)<<(3*8);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getMode() {
		return mode;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getEndTime() {
		return endTime;
	}
	
	@Override
	public byte[] toBytes(){
		// Type and index are forced to 1 and 0 on every encode, whatever was set before.
		setType(1);
		setIndex(0);
		byte[] data = new byte[30];
		Arrays.fill(data, (byte) 0);
		int index = 0;
		data[index++] = (byte) (mode>>(0*8)&0xFF);
		data[index++] = (byte) (mode>>(1*8)&0xFF);
		
		data[index++] = (byte) (startTime>>(0*8)&0xFF);
		data[index++] = (byte) (startTime>>(1*8)&0xFF);
		data[index++] = (byte) (startTime>>(2*8)&0xFF);
		data[index++] = (byte) (startTime>>(3*8)&0xFF);
		
		data[index++] = (byte) (endTime>>(0*8)&0xFF);
		data[index++] = (byte) (endTime>>(1*8)&0xFF);
		data[index++] = (byte) (endTime>>(2*8)&0xFF);
		data[index++] = (byte) (endTime>>(3*8)&0xFF);
		setData(data);
		return super.toBytes();
	}
}
