/*
 * One step of a task: a name, raw payload bytes and the id of the slave it targets. The array is
 * stored and returned by reference.
 */
package com.dalronex.sdk.task;

public class TaskAction {
	public String actionName;
	public byte[] data;
	public String slaveId;
	public String getActionName() {
		return actionName;
	}
	public byte[] getData() {
		return data;
	}
	public String getSlaveId() {
		return slaveId;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	public void setSlaveId(String slaveId) {
		this.slaveId = slaveId;
	}
}
