/*
 * Decodes a switch device's channel count and per-channel on/off bits from the bit-2 field of a
 * Slave's status payload.
 */
package com.dalronex.devicesdk;

import com.dalronex.deviceInfo.Slave;

public class SwitchUtil {
    /**
     * Returns 0 when bit 2 is clear; otherwise skips two bytes per flag set in bits 0 and 1 and
     * returns the field's second byte.
     */
    public static int getSwitchNum(Slave slave) {
        int bitStart = 0;
        int status = slave.getStatus();
        if(((status >> 2) & 1)==0){
            return 0;
        }
        if (((status >> 0) & 1) != 0) {
            bitStart += 2;
        }
        if (((status >> 1) & 1) != 0) {
            bitStart += 2;
        }
        return slave.getStatusValue()[bitStart+1];
    }
    /**
     * Example: status 0b0101 puts the field at bytes 2 and 3, and position 1 is on when
     * statusValue[3] exceeds 1 and bit 1 of statusValue[2] is set.
     */
    public static boolean isSwitchOn(Slave slave,int position){
        int status = slave.getStatus();
        int bitStart = 0;
        if(((status >> 2) & 1)==0){
            return false;
        }
        if (((status >> 0) & 1) != 0) {
            bitStart += 2;
        }
        if (((status >> 1) & 1) != 0) {
            bitStart += 2;
        }
        if (position >= (slave.getStatusValue()[bitStart+1])){
            return false;
        }
        return (((slave.getStatusValue()[bitStart])>>position)&1) != 0;
    }
}
