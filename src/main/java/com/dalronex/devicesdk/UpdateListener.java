/*
 * Single-method callback that receives the Slave an update refers to.
 */
package com.dalronex.devicesdk;

import com.dalronex.deviceInfo.Slave;

/**
 * 设备状态更新的监听器。
 */
public interface UpdateListener {
    void onUpdate(Slave slave);
}
