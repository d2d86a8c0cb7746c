/*
 * Callbacks for one slave's task events. Only getSlaveId must be written, since TaskObservable
 * routes by it; the other hooks do nothing by default.
 */
package com.dalronex.sdk.task;

import java.util.List;

public abstract class TaskListener {
	public abstract String getSlaveId();
	public void didCreateTask(){}	//添加任务
	public void didReadTaskDetail(BaseTask task){}
	public void didModifyTask(){}  	//修改
	public void didDeleteTask(){}	//删除
	public void didEnableTask(){} 	//打开
	public void didTaskList(List<BaseTask> list){} //task list
	public void didTimeOut(){}
}
