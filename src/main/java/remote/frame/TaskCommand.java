/*
 * Holds a one-byte command with up to nine payload bytes and encodes it as a fixed 10-byte block.
 * It can also travel through an Android Parcel or be copied with clone. TaskUtil.parseTask fills
 * one from the last ten bytes of a task record.
 */
package remote.frame;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

/**
 * 任务命令数据
 */
public class TaskCommand implements Parcelable, Cloneable{

	// 控制码类型
	public byte command;
	// 载荷数据
	public byte[] payload;

	public TaskCommand() {
		super();
		// The default payload is nine zero bytes, so toBytes on a fresh instance yields ten zero
		// bytes.
		payload = new byte[9];
		Arrays.fill(payload, (byte) 0);
		command = 0;
	}

	public void setCommand(byte command) {
		this.command = command;
	}

	public void setPayload(byte[] payload) {
		// The array is stored as given; toBytes later accepts only lengths up to 9.
		this.payload = payload;
	}

	public TaskCommand(Parcel in) {
		super();
		command = in.readByte();
		int len = in.readInt();
		payload = new byte[9];
		Arrays.fill(payload, (byte) 0);
		// Reads back what writeToParcel wrote: the length, then the array only when the length is
		// positive, so a zero length leaves nine zero bytes.
		if (len > 0) {
			byte[] data = new byte[len];
			in.readByteArray(data);
			System.arraycopy(data, 0, payload, 0, data.length);
		}
	}

	/**
	 * 编码以后的结果
	 */
	public byte[] toBytes() {
		byte[] result = new byte[10];
		Arrays.fill(result, (byte) 0);
		result[0] = command;
		// A payload longer than 9 returns null; a shorter one leaves the trailing bytes zero, e.g.
		// a 3-byte payload fills indexes 1 to 3 and indexes 4 to 9 stay 0.
		if (payload.length <= 9) {
			System.arraycopy(payload, 0, result, 1, payload.length);
		} else {
			return null;
		}
		return result;
	}

	public static final Parcelable.Creator<TaskCommand> CREATOR = new Parcelable.Creator<TaskCommand>() {
		@Override
		public TaskCommand createFromParcel(Parcel in) {
			return new TaskCommand(in);
		}

		@Override
		public TaskCommand[] newArray(int size) {
			return new TaskCommand[size];
		}
	};

	@Override
	public Object clone() {
		TaskCommand o = null;
		try {
			o = (TaskCommand) super.clone();
			// Object.clone is shallow, so the clone gets its own copy of the payload array.
			o.payload = payload.clone();
		} catch (CloneNotSupportedException e) {
			Log.d("conv",e.getMessage());
		}
		return o;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(command);
		dest.writeInt(payload.length);
		if (payload.length > 0) {
			dest.writeByteArray(payload);
		}
	}

}
