/*
 * Describes one action inside a task and serializes it into the little-endian record that
 * TaskUtil.handleResponse reads back field by field in a task detail response. toBytes emits 112
 * fixed bytes followed by the payload, so the record is 112 plus the payload length.
 */
package remote.frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskItem {
	
	//操作码
	public int action = 0;
	//任务状态码
	public int state = 0;
	//优先级
	public int priority = 0;
	//自定义码
	public byte[] code = new byte[]{0,0,0,0};
	//开始地址
	public byte[] rangeStart = null;
	//结束地址
	public byte[] rangeEnd = null;
	//操作的间隔时间
	public int interval = 0;
	//持续时间
	public int duration = 0;
	//任务名称
	public String name = null;
	//载荷数据
	public byte[] payload = null;
	
	public TaskItem(){}

	public void setAction(int action) {
		this.action = action;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setCode(byte[] code) {
		this.code = code;
	}

	public void setRangeStart(byte[] startAddress) {
		this.rangeStart = startAddress;
	}

	public void setRangeEnd(byte[] rangeEnd) {
		this.rangeEnd = rangeEnd;
	}
	
	public byte[] getRangeEnd() {
		return rangeEnd;
	}


	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}
	
	
	public byte[] toBytes(){
		List<Byte> data = new ArrayList<Byte>();
		int index = 0;
		data.add((byte) action);
		data.add((byte) state);
		data.add((byte) priority);
		//数据需要补齐到4
		data.add((byte) 0x00);
		// code must hold at least four bytes; only the first four are sent.
		for (int i = 0; i < 4; i++) {
			data.add(code[i]);
		}
		// A null range is sent as twelve 0xFF bytes; a non-null one must hold at least twelve.
		for(int i = 0;i<12;i++){
			Byte b = (byte) 0xFF;
			if(rangeStart!=null) b = rangeStart[i];
			data.add(b);
		}
		for(int i = 0;i<12;i++){
			Byte b = (byte) 0xFF;
			if(rangeEnd!=null) b = rangeEnd[i];
			data.add(b);
		}
		index = 0;
		// Only the low 16 bits of interval and duration are sent, low byte first: 70000 (0x11170)
		// goes out as 0x70, 0x11 and reads back as 4464.
		data.add((byte)((interval>>index)&0xFF));
		data.add((byte)((interval>>(index+8))&0xFF));
		data.add((byte)((duration>>index)&0xFF));
		data.add((byte)((duration>>(index+8))&0xFF));
		//名称最多64个字节,再补齐10个字节
		byte[] nameBuf = new byte[32*2+10];
		Arrays.fill(nameBuf, (byte) 0);
		// name must be set; it is encoded with the platform default charset and cut to 64 bytes,
		// which can split a multi-byte character, and the last 10 bytes of the 74-byte field stay
		// zero.
		int nsize = name.getBytes().length>32*2?32*2:name.getBytes().length;
		System.arraycopy(name.getBytes(), 0, nameBuf, 0, nsize);
		for (byte d : nameBuf) {
			data.add(d);
		}
		if(payload!=null){
			//载荷大小
			data.add((byte)((payload.length>>index)&0xFF));
			data.add((byte)((payload.length>>(index+8))&0xFF));
			for(int i = 0;i<payload.length;i++){
				data.add(payload[i]);
			}
		}else{
			data.add((byte)0x00);
			data.add((byte)0x00);
		}
		byte[] result = new byte[data.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = data.get(i);
		}
		return result;
	}
	
}
