/*
 * Maps the SDK's task objects to the device's task frames and back. convert builds a full
 * TaskRequest; toTask reads only the identity from a frame header; toTaskDetail rebuilds a full
 * task from a request. The header code carries the task address in both directions. The type of
 * the first schedule decides whether a period task or a plain one comes back.
 */
package lib.core.convert;

import com.dalronex.sdk.task.BaseTask;
import com.dalronex.sdk.task.TaskAction;
import com.dalronex.sdk.task.TaskBaseInfo;
import com.dalronex.sdk.task.TimePeriodTask;

import remote.frame.FramePacket;
import remote.frame.TaskItem;
import remote.frame.TaskPeriod;
import remote.frame.TaskRequest;
import remote.frame.TaskScheduleConfig;
import remote.frame.TaskScheduleList;

/**
 * Converts between the SDK's task entities and the task frames sent to the device.
 * The task address is the frame code; a period task has one schedule list, a timer task one config.
 */
public class TaskConverter {

    public static TaskRequest convert(BaseTask task) {
        // A null task gives a null request rather than an exception.
        if (task == null) {
            return null;
        }
        TaskRequest req = new TaskRequest();
        req.getHeader().setCode(task.getAddr());
        req.getHeader().setActive(task.isEnable());
        // The name goes into both the header and the request, and a null name becomes an empty
        // string in each.
        req.getHeader().setName(task.getTaskName() == null ? "" : task.getTaskName());
        req.setTaskName(task.getTaskName() == null ? "" : task.getTaskName());
        // A period task becomes one schedule list holding one enabled period with its start and
        // end minutes; any other task gets a default TaskScheduleConfig.
        if (task instanceof TimePeriodTask) {
            TaskScheduleList list = new TaskScheduleList();
            TaskPeriod period = new TaskPeriod();
            period.setEnabled(true);
            period.setStartMinute(((TimePeriodTask) task).getStartTimes());
            period.setEndMinute(((TimePeriodTask) task).getEndTimes());
            list.getPeriods().add(period);
            req.getSchedules().add(list);
        } else {
            req.getSchedules().add(new TaskScheduleConfig());
        }
        // Each action becomes one item carrying its name and data, in list order.
        for (TaskAction action : task.getActionList()) {
            TaskItem item = new TaskItem();
            item.setName(action.getActionName());
            item.setPayload(action.getData());
            req.getItems().add(item);
        }
        return req;
    }

    /**
     * Only the address, enabled flag and name are taken; no schedule or action is read from a
     * header.
     */
    public static BaseTask toTask(FramePacket header) {
        BaseTask task = new TaskBaseInfo();
        task.setAddr(header.code);
        task.setEnable(header.isActive());
        task.setTaskName(header.getName());
        return task;
    }

    public static BaseTask toTaskDetail(TaskRequest req) {
        BaseTask task;
        // Needs at least one schedule, and for type 2 at least one period, because both are read
        // at index 0. Type 2 is read through a TaskScheduleList wrapper around that schedule.
        if (req.getSchedules().get(0).getType() == 2) {
            TimePeriodTask periodTask = new TimePeriodTask();
            TaskPeriod period = new TaskScheduleList(req.getSchedules().get(0)).getPeriods().get(0);
            periodTask.setStartTimes(period.getStartMinute());
            periodTask.setEndTimes(period.getEndMinute());
            task = periodTask;
        } else {
            task = new TaskBaseInfo();
        }
        task.setAddr(req.getHeader().code);
        task.setEnable(req.getHeader().isActive());
        // The name comes from the request's taskName field, not from the header name that toTask
        // uses.
        task.setTaskName(req.taskName);
        // Each item is appended to the task's action list as an action with the same name and
        // payload.
        for (TaskItem item : req.getItems()) {
            TaskAction action = new TaskAction();
            action.setActionName(item.getName());
            action.setData(item.getPayload());
            task.getActionList().add(action);
        }
        return task;
    }
}
