/*
 * A concrete BaseTask with no extra fields; its taskType stays 0 unless it is set.
 */
package com.dalronex.sdk.task;

public class TaskBaseInfo extends BaseTask {
}
