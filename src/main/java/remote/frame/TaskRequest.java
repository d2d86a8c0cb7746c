/*
 * Builds the body of a create or modify request from a task header, name, schedules and items;
 * TaskUtil puts four prefix bytes in front of it to form the packet. The parts are written in that
 * order from their own toBytes, with a one-byte count and three reserved bytes before each list.
 */
package remote.frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 任务详情
 */
public class TaskRequest {

	//帧头部数据
	public FramePacket header = new FramePacket();
	//任务名称
	public String taskName = "";
	//任务计划
	public ArrayList<TaskSchedule> schedules = new ArrayList<>();
	//任务信息
	public ArrayList<TaskItem> items = new ArrayList<>();
	
	public FramePacket getHeader() {
		return header;
	}
	
	public void setHeader(FramePacket header) {
		this.header = header;
	}
	
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setSchedules(ArrayList<TaskSchedule> schedules) {
		this.schedules = schedules;
	}

	public ArrayList<TaskSchedule> getSchedules() {
		return schedules;
	}
	
	public void setItems(ArrayList<TaskItem> items) {
		this.items = items;
	}
	
	public ArrayList<TaskItem> getItems() {
		return items;
	}

	public byte[] toBytes(){
		int i = 0;
		List<Byte> data = new ArrayList<Byte>();
		// Four fixed marker bytes precede the header.
		data.add((byte) 0x6b);
		data.add((byte) 0x69);
		data.add((byte) 0x77);
		data.add((byte) 0x69);
		//Header
		byte[] h = header.toBytes();
		for(byte b:h){
			data.add(b);
		}
		//名称转换成二进制数据
		byte[] name = new byte[32];
		Arrays.fill(name, (byte) 0);
		// taskName must encode to at most 32 bytes in the platform default charset, or arraycopy
		// throws; shorter names are zero-padded.
		System.arraycopy(taskName.getBytes(), 0, name, 0, taskName.getBytes().length);
		for (byte b : name) {
			data.add(b);
		}
		//调度数量
		data.add((byte) schedules.size());
		//保留
		data.add((byte) 0x00);
		data.add((byte) 0x00);
		data.add((byte) 0x00);
		//调度
		for (i = 0; i < schedules.size(); i++) {
			// Each schedule contributes 32 bytes: type, index and 30 data bytes.
			byte[] sd = schedules.get(i).toBytes();
			for (int j = 0; j < sd.length; j++) {
				data.add(sd[j]);
			}
		}
		//任务数量
		data.add((byte) items.size());
		//保留
		data.add((byte) 0x00);
		data.add((byte) 0x00);
		data.add((byte) 0x00);
		//任务item
		for(i = 0;i<items.size();i++){
			byte[] bytes = items.get(i).toBytes();
			for(int j = 0;j<bytes.length;j++){
				data.add(bytes[j]);
			}
		}
		byte[] result = new byte[data.size()];
		for (i = 0; i < result.length; i++) {
			result[i] = data.get(i);
		}
		return result;
	}
	
}
