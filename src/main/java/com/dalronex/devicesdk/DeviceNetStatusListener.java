/*
 * Callback that Slave.setState calls with the slave and its changed state.
 */
package com.dalronex.devicesdk;

import com.dalronex.deviceInfo.Slave;

public interface DeviceNetStatusListener {
    void netChange(Slave slave,int state);
}
