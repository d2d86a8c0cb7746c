/*
 * Decodes device responses and builds request packets for the task protocol. Every packet starts
 * with the same two marker bytes and a zero byte, then a command byte. handleResponse checks that
 * prefix, dispatches on the command and reports results to a TaskObservable, using parseTask for
 * each 76-byte task record. The handled codes 129 to 134 are the request codes 0x01 to 0x06
 * written by the builders plus 128.
 */
package task.codec;

import com.dalronex.deviceInfo.Slave;
import com.dalronex.sdk.task.BaseTask;
import com.dalronex.sdk.task.TaskObservable;
import com.dalronex.utils.Logger;

import lib.core.convert.TaskConverter;
import remote.frame.FramePacket;
import remote.frame.TaskCommand;
import remote.frame.TaskItem;
import remote.frame.TaskRequest;
import remote.frame.TaskSchedule;

import java.util.ArrayList;
import java.util.TimeZone;

public class TaskUtil {
	
	/**
	 * 解析单个任务的帧
	 */
	public static int parseTask(FramePacket frame,byte[] buf,int index){
		
		// Reads a fixed 76-byte task record starting at index and returns the index just past it,
		// so calls chain over consecutive records; buf must hold those 76 bytes.
		frame.setDeviceType(buf[index++]);
		frame.setChannel(buf[index++]);
		frame.setCode(buf[index++]);
		// The byte is signed, so values 0x80 to 0xFF count as inactive.
		frame.setActive(buf[index++]>0);
		int frequency = 0;
		frequency|=(buf[index++]&0xFF)<<(0*8);
		frequency|=(buf[index++]&0xFF)<<(1*8);
		frequency|=(buf[index++]&0xFF)<<(2*8);
		frequency|=(buf[index++]&0xFF)<<(3*8);
		frame.setFrequency(frequency);
		int timing = 0;
		timing|=(buf[index++]&0xFF)<<(0*8);
		timing|=(buf[index++]&0xFF)<<(1*8);
		timing|=(buf[index++]&0xFF)<<(2*8);
		timing|=(buf[index++]&0xFF)<<(3*8);
		frame.setTiming(timing);
		// Eight bytes between timing and delay are skipped unread.
		index += 8;
		int delay = 0;
		delay|=(buf[index++]&0xFF)<<(0*8);
		delay|=(buf[index++]&0xFF)<<(1*8);
		frame.setDelay(delay);
		// Name and brand are decoded with the platform default charset and keep any trailing zero
		// bytes as NUL characters.
		String name = new String(buf, index, 32);
		index+=32;
		frame.setName(name);
		String brand = new String(buf,index,12);
		index+=12;
		frame.setBrand(brand);
		// The last ten bytes form a TaskCommand, one command byte and a nine-byte payload,
		// matching TaskCommand.toBytes.
		TaskCommand cmd = new TaskCommand();
		cmd.setCommand(buf[index++]);
		byte[] cmdBuf = new byte[9];
		System.arraycopy(buf, index, cmdBuf, 0, cmdBuf.length);
		index+=cmdBuf.length;
		cmd.setPayload(cmdBuf);
		frame.setTail(cmd);
		return index;
	}

	/**
	 * 处理返回值
	 */
	public static void handleResponse(Slave slave, TaskObservable taskListener, byte[] buf) {
		// The prefix check and the two reads after it run outside the try, so a buffer shorter
		// than five bytes throws to the caller instead of being logged.
		if(buf[0]!=0x4b||buf[1]!=0x57 || buf[2]!=0) return;
		int index = 3;
		int cmd = (buf[index++]&0xFF);
		// 参数
		byte code = buf[index++];
		Logger.d("vz", "TaskUtil:"+cmd);
		try {
			// Codes not listed fall through the switch with no callback.
			switch (cmd) {
			// 任务列表
			case 128: {
				// Here the parameter byte is the record count: with 2, the records start at offset
				// 8 and the list ends at 160.
				int count = code & 0xFF;
				// 保留
				index += 3;
				ArrayList<BaseTask> tasks = new ArrayList<>();
				for (int i = 0; i < count; i++) {
					FramePacket header = new FramePacket();
					index = parseTask(header, buf, index);
					tasks.add(TaskConverter.toTask(header));
				}
				taskListener.notifyTaskList(slave, tasks);
			}
				break;
			// 任务详情
			case 130: {
				TaskRequest req = new TaskRequest();
				FramePacket header = new FramePacket();
				// 保留
				index += 3;
				// After the 3 reserved bytes, the header record spans offsets 8 to 83 and the task
				// name 84 to 115, and the schedule count sits at 116.
				index = parseTask(header, buf, index);
				req.setHeader(header);
				String name = new String(buf, index, 32);
				index += 32;
				req.setTaskName(name);
				// 大小
				int scheduleCount = buf[index++] & 0xFF;
				index += 3;
				// 数据
				ArrayList<TaskSchedule> schedules = new ArrayList<>();
				for (int i = 0; i < scheduleCount; i++) {
					int type = buf[index++] & 0xFF;
					int idx = buf[index++] & 0xFF;
					TaskSchedule sch = new TaskSchedule();
					sch.setType(type);
					sch.setIndex(idx);
					// Each schedule is kept generic with its raw 30 bytes; the typed subclasses
					// decode them later from this object.
					byte[] data = new byte[30];
					System.arraycopy(buf, index, data, 0, data.length);
					index += data.length;
					sch.setData(data);
					schedules.add(sch);
				}
				req.setSchedules(schedules);
				// 任务数量
				int itemSize = buf[index++] & 0xFF;
				// 保留
				index += 3;
				ArrayList<TaskItem> items = new ArrayList<>();
				// Each item mirrors TaskItem.toBytes, 112 fixed bytes plus its payload. Action,
				// state and priority are stored as signed values, so 0xFF becomes -1 and encodes
				// back to the same byte.
				for (int i = 0; i < itemSize; i++) {
					TaskItem it = new TaskItem();
					it.setAction(buf[index++]);
					it.setState(buf[index++]);
					it.setPriority(buf[index++]);
					//补齐一个字节
					index+=1;
					byte[] codeBuf = new byte[4];
					System.arraycopy(buf, index, codeBuf, 0, codeBuf.length);
					index += codeBuf.length;
					it.setCode(codeBuf);
					byte[] rangeStart = new byte[12];
					System.arraycopy(buf, index, rangeStart, 0,
							rangeStart.length);
					index += rangeStart.length;
					it.setRangeStart(rangeStart);
					byte[] rangeEnd = new byte[12];
					System.arraycopy(buf, index, rangeEnd, 0, rangeEnd.length);
					index += rangeEnd.length;
					it.setRangeEnd(rangeEnd);
					int interval = 0;
					interval |= (buf[index++]&0xFF)<<(0*8);
					interval |= (buf[index++]&0xFF)<<(1*8);
					it.setInterval(interval);
					int duration = 0;
					duration |= (buf[index++]&0xFF)<<(0*8);
					duration |= (buf[index++]&0xFF)<<(1*8);
					it.setDuration(duration);
					String taskName = new String(buf, index, 32*2);
					index += 32*2;
					it.setName(taskName);
					//补齐10个字节
					index+=10;
					//委托的载荷大小
					int payloadSize = 0;
					payloadSize |= (buf[index++]&0xFF)<<(0*8);
					payloadSize |= (buf[index++]&0xFF)<<(1*8);
					// A zero size stores null, which TaskItem.toBytes writes back as two zero
					// bytes.
					if(payloadSize>0){
						byte[] payload = new byte[payloadSize];
						System.arraycopy(buf, index, payload, 0, payload.length);
						index += payload.length;
						it.setPayload(payload);
					}else{
						it.setPayload(null);
					}
					items.add(it);
				}
				req.setItems(items);
				// Only a first schedule of type 1 or 2 is reported. With no schedules, get(0)
				// throws, the catch logs it and no detail is notified.
				if (req.getSchedules().get(0).getType() == 1 || req.getSchedules().get(0).getType() == 2) {
					taskListener.notifyReadTaskDetail(slave,
									TaskConverter.toTaskDetail(req));
				}
			}
				break;
			// 删除任务
			case 129: {
				taskListener.notifyDeleteTask(slave);
			}
				break;
			// 创建任务
			case 131: {
				taskListener.notifyTaskCreate(slave);
			}
				break;
			// 修改任务
			case 132: {
				taskListener.notifyModifyTask(slave);
			}
				break;
			// 启用与禁用任务
			case 133:
			case 134: {
				taskListener.notifyEnableTask(slave);
			}
				break;
			}
		} catch (Exception e) {
			// Any exception from a short or malformed body ends here, so the listener gets no call
			// for that response.
			Logger.d("vz", e.toString());
		}
	}
	
	/**
	 * 时间同步
	 */
	public static byte[] buildTimeSync(){
		TimeZone tz = TimeZone.getDefault();
		// The offset in effect now, in 15-minute units, so DST counts only while it is in effect.
		// UTC+8 gives 28800/900 = 32, and -5h gives -20, sent as 0xEC.
		int value = tz.getOffset(System.currentTimeMillis())/1000/(15*60);
		// Bytes 3 and 4 are zero, byte 5 carries the offset, and bytes 6 and 7 stay zero.
		byte[] packet = new byte[8];
		packet[0] = 0x4b;
		packet[1] = 0x57;
		packet[2] = 0;
		packet[3] = 0;
		packet[4] = 0x00;
		packet[5] = (byte) value;
		return packet;
	}

	/**
	 * 任务删除数据包
	 */
	public static byte[] buildDeletePacket(int taskCode) {
		byte[] packet = new byte[8];
		packet[0] = 0x4b;
		packet[1] = 0x57;
		packet[2] = 0;
		packet[3] = 0x01;
		// Only the low 8 bits of taskCode are sent; bytes 5 to 7 stay zero.
		packet[4] = (byte) taskCode;
		return packet;
	}

	/**
	 * 任务启用与禁用数据包
	 */
	public static byte[] buildEnablePacket(int taskCode, boolean active) {
		byte[] packet = new byte[8];
		packet[0] = 0x4b;
		packet[1] = 0x57;
		packet[2] = 0;
		// Enable and disable share this layout and differ only in the command byte.
		packet[3] = (byte) (active ? 0x05 : 0x06);
		packet[4] = (byte) taskCode;
		return packet;
	}

	/**
	 * 任务创建数据包
	 */
	public static byte[] buildCreatePacket(TaskRequest task) {
		byte[] req = task.toBytes();
		// Four prefix bytes come first, then the request body with no length field; the modify
		// packet has the same layout with command 0x04.
		byte[] packet = new byte[req.length + 4];
		packet[0] = 0x4b;
		packet[1] = 0x57;
		packet[2] = 0;
		packet[3] = 0x03;
		System.arraycopy(req, 0, packet, 4, req.length);
		return packet;
	}

	/**
	 * 任务详情拉取数据包
	 */
	public static byte[] buildDetailPacket(int taskCode) {
		byte[] packet = new byte[8];
		packet[0] = 0x4b;
		packet[1] = 0x57;
		packet[2] = 0;
		// This code plus 128 gives the 130 branch that handleResponse decodes.
		packet[3] = 0x02;
		packet[4] = (byte) taskCode;
		return packet;
	}

	/**
	 * 任务修改数据包
	 */
	public static byte[] buildModifyPacket(TaskRequest task) {
		byte[] req = task.toBytes();
		byte[] packet = new byte[req.length + 4];
		packet[0] = 0x4b;
		packet[1] = 0x57;
		packet[2] = 0;
		packet[3] = 0x04;
		System.arraycopy(req, 0, packet, 4, req.length);
		return packet;
	}
	
}
