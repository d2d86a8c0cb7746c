/*
 * Collects the integer codes used for device kinds, remote signal kinds and device connection
 * states.
 */
package com.dalronex.devicesdk;

// 检测到设备时候会返回的设备类型。
public class DeviceType {

    /**
     * All but the two REMOTE_SIGNALTYPE values are non-final statics, so they are not compile-time
     * constants and cannot serve as switch case labels.
     */
    public static  int DEVICE_TYPE_MASTER = 0x0;  //网关
    public static  int DEVICE_TYPE_IR = 0x01;  //红外遥控
    public static  int DEVICE_TYPE_CAMERA = 0x04; //摄像头
    public static  int DEVICE_TYPE_IRNEW = 0x05;  //新红外
    public static  int DEVICE_TYPE_SWITCH = 0x06; //墙壁开关
    public static  int DEVICE_TYPE_PLUG = 0x07;  //智能插座
    public static  int DEVICE_TYPE_CURTAIN_OPENCLOSE = 0x08;//窗帘开合
    public static  int DEVICE_TYPE_CURTAIN_ROLLER = 0x09;//窗帘滚轴
    public static  int DEVICE_TYPE_CURTAIN_BLINDS = 0x0A; //窗帘百叶
    public static  int DEVICE_TYPE_CURTAIN_CONTROLLER_OPENCLOSE = 0x0B;//窗帘开合控制器
    public static  int DEVICE_TYPE_CURTAIN_CONTROLLER_BLINDS = 0x0C;//窗帘百叶控制器
    public static  int DEVICE_TYPE_MUTISOCKET = 0x10;// 多孔
    public static  int DEVICE_TYPE_WALLSOCKET = 0x11; //墙壁插座
    public static  int DEVICE_TYPE_EASYSWITCH = 0x12; //易关
    public static  int DEVICE_TYPE_AIRBOX = 0x13;   //新风
    public static  int DEVICE_TYPE_DOORSENSOR = 0x14;  //门磁
    public static  int DEVICE_TYPE_VENTILATOR = 0x15;//通风器
    public static  int DEVICE_TYPE_LOCK = 0x16; //锁
    public static final int REMOTE_SIGNALTYPE_IR = 0x01; // 红外
    public static final int REMOTE_SIGNALTYPE_RF = 0x02; // 无线
    /**
     * Connection states held in Slave.state, which defaults to DEVICE_STATE_INNET, and passed to
     * DeviceNetStatusListener.netChange.
     */
    public static  int DEVICE_STATE_OFFLINE = 0;  // 设备离线
    public static  int DEVICE_STATE_INNET = 1; //设备在内网
    public static  int DEVICE_STATE_REMOTE = 2; //设备在外网
}
