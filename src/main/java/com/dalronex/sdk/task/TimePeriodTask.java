/*
 * A task that runs between a start and an end time of day, kept as separate hour and minute
 * fields. The *Times methods convert to and from minutes since midnight.
 */
package com.dalronex.sdk.task;

public class TimePeriodTask extends BaseTask {
	public int startHour;
	public int startMinute;
	public int endHour;
	public int endMinute;
	
	public TimePeriodTask() {
		setTaskType(TASK_TYPE_PERIOD);
	}
	public int getEndHour() {
		return endHour;
	}
	public int getEndMinute() {
		return endMinute;
	}
	/**
	 * Minutes since midnight: 18:30 gives 60*18+30 = 1110. No range check is made.
	 */
	public int getEndTimes() {
		return 60*endHour+endMinute;
	}
	public int getStartHour() {
		return startHour;
	}
	public int getStartMinute() {
		return startMinute;
	}
	public int getStartTimes() {
		return 60*startHour+startMinute;
	}
	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}
	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}
	/**
	 * Reverses getEndTimes: 1110 splits into 1110/60 = 18 hours and 1110%60 = 30 minutes.
	 * setStartTimes does the same for the start.
	 */
	public void setEndTimes(int endTime) {
		this.endHour = endTime/60;
		this.endMinute = endTime%60;
	}
	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}
	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}
	public void setStartTimes(int startTime) {
		this.startHour = startTime/60;
		this.startMinute = startTime%60;
	}
	
	public String toString() {
		return "startHour: "+startHour+"\n"
			+"startMinute: "+startMinute+"\n"
			+"endHour: "+endHour+"\n"
			+"endMinute: "+endMinute;
	}
	
}
