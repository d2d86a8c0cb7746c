/*
 * Type-2 schedule holding TaskPeriod windows packed back to back, 8 bytes each, in the 30 data
 * bytes.
 */
package remote.frame;

import java.util.ArrayList;
import java.util.Arrays;

public class TaskScheduleList extends TaskSchedule {
	
	//时间段
	public ArrayList<TaskPeriod> periods = new ArrayList<TaskPeriod>();

	public TaskScheduleList(){
		super();
		setType(2);
		setIndex(0);
	}
	
	public TaskScheduleList(TaskSchedule schedule){
		setType(schedule.getType());
		setIndex(schedule.getIndex());
		schedule.toBytes();
		byte[] buf = schedule.getData();
		periods.clear();
		int i = 0;
		// Exactly three periods are decoded from the first 24 bytes, so an all-zero slot comes
		// back as a disabled weekday-0 period; weekday is taken as a signed byte.
		for(int n = 0;n<3;n++){
			TaskPeriod tp = new TaskPeriod();
			tp.setWeekday(buf[i++]);
			if(buf[i++]!=0){
				tp.setEnabled(true);
			}else{
				tp.setEnabled(false);
			}
			int st = 0;
			st|=(buf[i++]&0xFF)<<(0*8);
			st|=(buf[i++]&0xFF)<<(1*8);
			tp.setStartMinute(st);
			int en = 0;
			en|=(buf[i++]&0xFF)<<(0*8);
			en|=(buf[i++]&0xFF)<<(1*8);
			tp.setEndMinute(en);
			i+=2;
			periods.add(tp);
		}
	}
	
	@Override
	public byte[] toBytes(){
		// The type is kept as is and the index reset to 0. At most three periods fit, since a
		// fourth would need bytes 24 to 31 and arraycopy throws.
		setType(getType());
		setIndex(0);
		byte[] buf = new byte[30];
		Arrays.fill(buf, (byte) 0);
		int i = 0;
		for(TaskPeriod p:periods){
			byte[] pb = p.toBytes();
			System.arraycopy(pb, 0, buf, i, pb.length);
			i+=pb.length;
		}
		setData(buf);
		return super.toBytes();
	}
	
	
	public ArrayList<TaskPeriod> getPeriods() {
		return periods;
	}

}
