/*
 * Shared fields for a task: an address, a name, an enable flag, a type code and a list of actions.
 * TimePeriodTask sets its type in its constructor.
 */
package com.dalronex.sdk.task;

import java.util.ArrayList;

public abstract class BaseTask {
	/**
	 * taskType holds one of these codes. A new instance starts at 0, the timer code, until the
	 * setter changes it.
	 */
	public static final int TASK_TYPE_TIMER = 0;
	public static final int TASK_TYPE_PERIOD = 1;
	
	public boolean enable;
	public int addr;
	public String taskName;
	public int taskType;
	public ArrayList<TaskAction> actionList = new ArrayList<TaskAction>();
	
	public ArrayList<TaskAction> getActionList() {
		return actionList;
	}
	public int getAddr() {
		return addr;
	}
	public String getTaskName() {
		return taskName;
	}
	public int getTaskType() {
		return taskType;
	}
	public boolean isEnable() {
		return enable;
	}
	/**
	 * The caller's list is stored by reference, so changes the caller makes later also show here.
	 */
	public void setActionList(ArrayList<TaskAction> actionList) {
		this.actionList = actionList;
	}
	public void setAddr(int addr) {
		this.addr = addr;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
	
	/**
	 * The action list is left out of this text.
	 */
	public String toString() {
		return "addr: "+addr+"\n"
			+"taskName: "+taskName+"\n"
			+"taskType: "+taskType+"\n"
			+"enable: "+enable;
	}
}
