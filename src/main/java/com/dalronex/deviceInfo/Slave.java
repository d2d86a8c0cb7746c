/*
 * Holds one device's description as a Parcelable bean: identity strings, type and manufacturer
 * codes, a connection state, a router depth, two activity counters, and a status bitmask with its
 * packed byte payload. Bits 0 to 3 of status each flag a two-byte field in statusValue, laid out
 * in bit order, so a field starts at twice the number of lower flags that are set. The decoding
 * getters and SwitchUtil rely on that layout. setState is the one setter with a side effect,
 * notifying listeners held by the DalronexDevice singleton.
 */
package com.dalronex.deviceInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalronex.devicesdk.DeviceNetStatusListener;
import com.dalronex.devicesdk.DeviceType;
import com.dalronex.sdk.DalronexDevice;

public class Slave implements Parcelable {
    public Slave(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only shifts every later read.
     */
    public Slave(Parcel in) {
        function = in.readInt();
        name = in.readString();
        status = in.readInt();
        statusValue = in.createByteArray();
        state = in.readInt();
        type = in.readInt();
        version = in.readInt();
        slaveID = in.readString();
        manufacturer = in.readInt();
        manufacturerDeviceType = in.readInt();
        manufacturerDeviceModel = in.readInt();
        routerDepth = in.readInt();
        masterID = in.readString();
        masterIP = in.readString();
        activeTime = in.createIntArray();
    }

    /**
     * Lets Android rebuild Slave objects and arrays from a Parcel through the Parcel constructor.
     */
    public static final Creator<Slave> CREATOR = new Creator<Slave>() {
        @Override
        public Slave createFromParcel(Parcel in) {
            return new Slave(in);
        }

        @Override
        public Slave[] newArray(int size) {
            return new Slave[size];
        }
    };

    public int getFunction() {
        return function;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getStatusValue() {
        return statusValue;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public String getSlaveID() {
        return slaveID;
    }

    public int getManufacturer(){
        return  manufacturer;
    }
    public int getManufacturerDeviceType(){
        return  manufacturerDeviceType;
    }
    public int getManufacturerDeviceModel(){
        return  manufacturerDeviceModel;
    }

    /**
     * 0 : 没有连接
     * 1 : 一级连接
     * 2 : 二级连接
     * 3 : 三级连接
     */
    public int getRouterDepth(){
        return  routerDepth;
    }

    public String getMasterID() {
        return masterID;
    }

    public String getMasterIP() {
        return masterIP;
    }

    /**
     * True only when both IDs are non-null and equal, meaning the device's own ID is the master
     * ID.
     */
    public boolean isMaster() {
        if (masterID == null) {
            return false;
        }

        if (slaveID == null) {
            return false;
        }

        if (masterID.equals(slaveID)) {
            return true;
        }

        return false;
    }

    /**
     * Index 1 holds the remote (server) count and index 0 the LAN count.
     */
    public int getActiveTime(boolean isRemote){
        if (isRemote){
            return activeTime[1];
        }
        return activeTime[0];
    }

    /**
     * Skips two bytes for each flag set among bits 0 to 2, then, if bit 3 is set, returns the
     * second byte of the bit-3 field as a signed byte; otherwise -1. Example: status 0b1001 gives
     * bitStart 2, so the result is statusValue[3].
     */
    public int getSignalValue() {
        int bitStart = 0;
        for (int i = 0;i<3;i++){
            if (((status >> i) & 1) != 0) {
                bitStart += 2;
            }
        }

        if (((status >> 3) & 1) != 0) {
            return statusValue[bitStart+1];
        }

        return -1;
    }

    /**
     * Same offset as getSignalValue, but reads the first byte of the bit-3 field as unsigned; 255
     * yields -1, and any other value keeps its low 7 bits, so 0x85 gives 5.
     */
    public int getBatteryValue() {
        int bitStart = 0;
        for (int i = 0;i<3;i++){
            if (((status >> i) & 1) != 0) {
                bitStart += 2;
            }
        }
        if (((status >> 3) & 1) != 0) {
            int value = statusValue[bitStart] & 0xff;
            if(value != 255){
                return (value &0x7f);
            }
        }

        return -1;
    }

    public boolean isSupportTemperature(){
        if (((status >> 0) & 1) != 0)
            return true;
        return false;
    }
    /**
     * Decodes bytes 0 and 1 as a little-endian signed 16-bit value, with the high byte keeping its
     * sign and the low byte masked to unsigned. Bytes {0x10, 0xFF} give -256 + 16 = -240. Returns
     * -100000 when bit 0 is clear.
     */
    public int getTemperature(){
        if (((status >> 0) & 1) != 0) {
            return ((statusValue[1]<<8) + (statusValue[0] & 0xff));
        }
        return -100000;
    }

    public void setActiveTime(int time,boolean isRemote){
        if (isRemote){
            activeTime[1] = time;
        }else {
            activeTime[0] = time;
        }
    }

    /**
     * Lowers both counters by one, clamping each at zero, so {1, 0} becomes {0, 0}.
     */
    public void minusActiveTime(){
        activeTime[0]--;
        if (activeTime[0] < 0) {
            activeTime[0] = 0;
        }

        activeTime[1]--;
        if (activeTime[1] < 0) {
            activeTime[1] = 0;
        }
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusValue(byte[] statusValue) {
        this.statusValue = statusValue;
    }
    /**
     * Stores the new state before notifying, and notifies only when it differs from the old value,
     * so repeated updates with the same state fire no callbacks.
     */
    public void setState(int state) {
        // 回调不同的状态
        boolean unchanged = state == this.state;
        this.state = state;
        if(!unchanged){
            if(DalronexDevice.getInstance().getDeviceNetStatusListeners().size()>0){
                for (DeviceNetStatusListener listener : DalronexDevice.getInstance().getDeviceNetStatusListeners()){
                    listener.netChange(this,state);
                }
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSlaveID(String slaveID) {
        this.slaveID = slaveID;
    }

    public void setManufacturer(int manufacturer){
        this.manufacturer = manufacturer;
    }
    public void setManufacturerDeviceType(int manufacturerDeviceType){
        this.manufacturerDeviceType = manufacturerDeviceType;
    }
    public void setManufacturerDeviceModel(int manufacturerDeviceModel){
        this.manufacturerDeviceModel = manufacturerDeviceModel;
    }

    public void setRouterDepth(int routerDepth) {
        this.routerDepth = routerDepth;
    }

    public void setMasterID(String masterID) {
        this.masterID = masterID;
    }

    public void setMasterIP(String masterIP) {
        this.masterIP = masterIP;
    }

    public int function;
    /**
     * status and statusValue go together: each flag set in status needs its two bytes in
     * statusValue, or the decoding getters index past the array.
     */
    public int status;
    public byte[] statusValue;
    public String name = null;
    public int state = DeviceType.DEVICE_STATE_INNET; // 默认状态为内网
    public int type;
    public int version;
    public String slaveID;
    // 1,2,3 级联
    public int routerDepth = 0;
    /**
     * Starts with two slots, which the activity-time methods index directly.
     */
    public int[] activeTime = {0,0};

    // 厂商信息
    public int manufacturer = 0;
    public int manufacturerDeviceType = 0;
    public int manufacturerDeviceModel = 0;


    public String masterID;
    public String masterIP;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract the Parcel constructor reads back.
        dest.writeInt(function);
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeByteArray(statusValue);
        dest.writeInt(state);
        dest.writeInt(type);
        dest.writeInt(version);
        dest.writeString(slaveID);

        dest.writeInt(manufacturer);
        dest.writeInt(manufacturerDeviceType);
        dest.writeInt(manufacturerDeviceModel);

        dest.writeInt(routerDepth);

        dest.writeString(masterID);
        dest.writeString(masterIP);

        dest.writeIntArray(activeTime);
    }

    /**
     * Takes the other Slave's name only while this one has none. State, routerDepth and the
     * manufacturer fields are not copied, so no net-status callback fires from here. Both counters
     * are copied into the existing array.
     */
    public void set(Slave slave) {
        if (getName() == null) {
            setName(slave.name);
        }
        setFunction(slave.function);
        setStatus(slave.status);
        setStatusValue(slave.statusValue);
        setType(slave.type);
        setVersion(slave.version);
        setSlaveID(slave.slaveID);
        setMasterID(slave.masterID);
        setMasterIP(slave.masterIP);

        setActiveTime(slave.getActiveTime(true),true);
        setActiveTime(slave.getActiveTime(false),false);
    }
}
