/*
 * Sends task results to registered TaskListeners, choosing the listener by slave id. Every notify
 * method except notifyTimeOut reaches at most one listener, the first one registered whose id
 * matches, and does nothing if none matches. notifyTimeOut is sent to every registered listener.
 */
package com.dalronex.sdk.task;

import android.database.Observable;

import com.dalronex.deviceInfo.Slave;

import java.util.List;

public class TaskObservable  extends Observable<TaskListener> {
	/**
	 * Scans mObservers, inherited from android.database.Observable, in registration order. equals
	 * is called on the listener's id, so a listener that returns null there throws
	 * NullPointerException.
	 */
	private TaskListener getTaskListener(Slave slave) {
		for (TaskListener listener : mObservers) {
			if (listener.getSlaveId().equals(slave.getSlaveID())) {
				return listener;
			}
		}
		return null;
	}
	
	public void notifyDeleteTask(Slave slave) {
		TaskListener listener = getTaskListener(slave);
		if (null != listener) {
			listener.didDeleteTask();
		}
	}
	
	public void notifyEnableTask(Slave slave) {
		TaskListener listener = getTaskListener(slave);
		if (null != listener) {
			listener.didEnableTask();
		}
	}
	
	public void notifyModifyTask(Slave slave) {
		TaskListener listener = getTaskListener(slave);
		if (null != listener) {
			listener.didModifyTask();
		}
	}
	
	public void notifyReadTaskDetail(Slave slave,BaseTask task) {
		TaskListener listener = getTaskListener(slave);
		if (null != listener) {
			listener.didReadTaskDetail(task);
		}
	}
	
	public void notifyTaskCreate(Slave slave) {
		TaskListener listener = getTaskListener(slave);
		if (null != listener) {
			listener.didCreateTask();
		}
	}
	
	public void notifyTaskList(Slave slave,List<BaseTask> taskList) {
		TaskListener listener = getTaskListener(slave);
		if (null != listener) {
			listener.didTaskList(taskList);
		}
	}
	
	/**
	 * Timeouts carry no slave, so every listener is told.
	 */
	public void notifyTimeOut() {
		 for (TaskListener listener : mObservers) {
			 listener.didTimeOut();
		 }
	}
}
