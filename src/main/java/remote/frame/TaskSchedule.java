/*
 * Holds a schedule's type, index and raw data and encodes them as a 32-byte block; subclasses fill
 * data from typed fields before delegating here.
 */
package remote.frame;

public class TaskSchedule {

	// 计划类型
	public int type;
	// 编号
	public int index;
	// 数据
	public byte[] data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public byte[] getData() {
		return data;
	}

	public byte[] toBytes() {
		byte[] result = new byte[32];
		result[0] = (byte) type;
		result[1] = (byte) index;
		// data must be set; more than 30 bytes returns null, and fewer leave the tail zero.
		if (data.length <= 30) {
			System.arraycopy(data, 0, result, 2, data.length);
		} else {
			return null;
		}
		return result;
	}

}
