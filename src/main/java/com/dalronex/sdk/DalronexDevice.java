/*
 * Provides one shared entry point that an Android app initialises with a context, master keys, app
 * credentials and a user id. After that it searches for devices, learns and sends IR or RF codes,
 * switches channels and manages device tasks. Every outgoing command goes through the
 * WifiDeviceService created in init, so init must run before any send, learn or task call. A
 * search arms a countdown that a Handler runnable checks once per second; when the countdown ends,
 * or enough slaves are registered, the listener gets the registry's slaves. Raw IR or RF data
 * becomes a device payload in getSendIRData before it is sent or framed.
 */
package com.dalronex.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.dalronex.deviceInfo.Slave;
import com.dalronex.devicesdk.DeviceNetStatusListener;
import com.dalronex.devicesdk.DeviceType;
import com.dalronex.devicesdk.LearnListener;
import com.dalronex.devicesdk.SearchListener;
import com.dalronex.ir.DalronexIRDatabase;
import com.dalronex.sdk.task.BaseTask;
import com.dalronex.sdk.task.TaskListener;
import com.dalronex.sdk.tools.RecordData;
import com.dalronex.utils.Logger;

import lib.wifi.config.esptouch.EsptouchListener;
import lib.wifi.config.esptouch.EsptouchResult;
import lib.wifi.config.esptouch.EsptouchTask;
import lib.wifi.config.esptouch.EsptouchTaskHandle;

import app.protocol.SlaveProtocol;
import app.protocol.SlaveRegistry;
import app.protocol.WifiDeviceService;
import net.alvotec.CodeEncoder;
import remote.frame.TaskRequest;
import task.codec.TaskUtil;
import lib.core.convert.TaskConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
* <p>文件名称: DalronexDevice.java </p>
* <p>文件描述: 小蓝牙设备相关类 </p>
* 
 */

public class DalronexDevice {
    /**
     * Lazily created by getInstance. DalronexIR reaches the device layer through that accessor, so
     * its sends use whatever this instance was initialised with.
     */
    public static  DalronexDevice instance=null;
    /**
     * Created by init and null until a successful init. Every learn, send, frame and task method
     * dereferences it.
     */
    public  WifiDeviceService driver=null;
    
    public  Context context;
    public String appkey,appsecret;    
    public  DalronexIR dalronexIR=null;
    public  DalronexIRDatabase dalronexIRDatabase=null;
    public  Set<DeviceNetStatusListener> deviceNetStatusListeners = new HashSet<DeviceNetStatusListener> ();
    public  SearchListener searchListener=null;
    public  int searchDeviceNum=100; //默认最大搜索设备数量
    /**
     * Search countdown in seconds, read by runnable: a positive value is counting down, 0 means
     * report on the next tick, and -1 means idle.
     */
    public  int searchTimeCount=-1; //搜索当前设备计数器
    /**
     * Created when the singleton is constructed, so it binds to the Looper of the thread that
     * first calls getInstance. On a thread without a Looper the Android constructor throws.
     */
    public  Handler mHandler=new Handler();
    /**
     * Keeps ticking once a second because it always reposts itself. With searchTimeCount 3, the
     * ticks take it to 2, 1 and 0, and the fourth tick hands the slaves to searchListener and
     * returns the count to -1.
     */
    public Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if(searchTimeCount>0) {
                    searchTimeCount--;
                    // Reaching the device limit early drops the countdown to 0, so the results are
                    // reported on the next tick instead of waiting out the time.
                    if(SlaveRegistry.getSlaves().size()>=searchDeviceNum){
                        searchTimeCount=0;
                    }
            }else if(searchTimeCount==0) {
                searchTimeCount = -1;
                if (searchListener != null) {
                    searchListener.receive(SlaveRegistry.getSlaves());
                }
                // The filters are reset after delivery, so the next search starts from the default
                // types.
                SlaveRegistry.resetFilterTypes(); //恢复搜索设备类型
            }
            mHandler.postDelayed(this, 1000);
        }
    };
    ///wifi 配置
    public EsptouchTaskHandle mEsptouchTask=null;
    /**
     * Runs Esptouch Wi-Fi provisioning in the background, taking ssid, bssid and password in that
     * order; searchMasterDevice starts it.
     */
    public class EsptouchAsyncTask extends AsyncTask<String, Void, List<EsptouchResult>> {
        public final Object mLock = new Object();

        private EsptouchAsyncTask() {
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public List<EsptouchResult> doInBackground(String... params) {
            synchronized (mLock) {
                String apSsid = params[0];
                String apBssid = params[1];
                String apPassword = params[2];
                // Stored in the outer field so that stopSearch can stop the provisioning while
                // getResults is still waiting.
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, context);
                mEsptouchTask.setListener(myListener);
            }
            // Blocks this background thread until the task returns its results, requested with an
            // argument of 1. onPostExecute does not use the returned list.
            return mEsptouchTask.getResults(1);
        }


        @Override
        public void onPostExecute(List<EsptouchResult> result) {
        }
    }
    /**
     * Registered on each Esptouch task and ignores every result, so devices are reported only
     * through the registry countdown.
     */
    public EsptouchListener myListener = new EsptouchListener() {

        @Override
        public void onEsptouchResultAdded(final EsptouchResult result)  {
        }
    };

    /**
     * 获取KiwikDevice 实例
     * @return 单件实例
     */
    synchronized public static DalronexDevice getInstance(){
        // The check runs under the class lock, so concurrent first calls still create one
        // instance.
        if (null == instance){
            instance = new DalronexDevice();
        }
        return instance;
    }

    /**
     *
     * 废弃方法! WifiSlave的初始化,包括Uid的设置(smartconfig的时候需要uid)  主设备appkey列表等
     * @param context 上下文
     * @param appKey AppKey
     * @param appsecret AppSecret
     * @deprecated
     */
    @Deprecated
    public  void init(Context context,ArrayList<Object> masterKeys,String appKey, String appsecret){
        this.context= context;
        // Uses a fixed 12-byte default uid, unlike the other init, which takes the caller's uid.
        SlaveProtocol.setUid("12345678abcd".getBytes());  //符合Uid长度要求的默认uid, 最好使用如下的init方法
        SlaveRegistry.setMasters(masterKeys);
        driver = new WifiDeviceService(this.context);
        this.appkey=appKey;
        this.appsecret=appsecret;
        dalronexIR=new DalronexIR(this.appkey);
        dalronexIRDatabase=new DalronexIRDatabase(this.appkey,this.appsecret);
        // Removing the runnable before posting keeps a single chain of ticks when init is called
        // more than once. Without it, each init would add another once-a-second runnable and the
        // countdown would drop faster.
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, 1000);
    }

    /**
     * WifiSlave的初始化, 包括Uid的设置(uid 非null 且长度大于等于12), 主设备appkey列表 上下文context 等,
     * @param context 上下文
     * @param masterKeys 主设备appkey列表
     * @param appKey AppKey
     * @param appsecret AppSecret
     * @param uid 当前用户唯一标识码
     */
    public  void init(Context context,ArrayList<Object> masterKeys,String appKey, String appsecret, byte[] uid){
        this.context= context;
        // A null uid or one shorter than 12 bytes leaves the whole SDK uninitialised: driver,
        // dalronexIR and the tick all stay unset, and only a log line shows it.
        if(uid!=null && uid.length>=12) {
            SlaveRegistry.setMasters(masterKeys);
            SlaveProtocol.setUid(uid);  //符合Uid长度要求的uid
            driver = new WifiDeviceService(this.context);
            this.appkey = appKey;
            this.appsecret = appsecret;
            dalronexIR = new DalronexIR(this.appkey);
            dalronexIRDatabase = new DalronexIRDatabase(this.appkey, this.appsecret);
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 1000);
        }else{
            Logger.e("dalronex","userid cannot null or the length is less than 12");
        }
    }



    /**
    * 
    * 获取学习数据
    * @param slave 设备 slave
    * @param learnType 学习类型 
    * @param freq 频率
    * @param learnListener 学习结果回调函数
    */
    public void learn(Slave slave, int learnType,int freq,LearnListener learnListener){       
        // The frequency goes little-endian into the first four bytes, followed by four zero bytes:
        // 38000 (0x9470) becomes 70 94 00 00 00 00 00 00.
        byte[] frequency =new byte[]{
                (byte) (freq & 0xFF), (byte) ((freq>>8)& 0xFF),
                (byte) ((freq>>16)& 0xFF), (byte) ((freq>>24)& 0xFF),
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
        };
        //2-->红外学习  4-->RF学习
        if(learnType==DeviceType.REMOTE_SIGNALTYPE_IR) {
            // Any learnType other than IR or RF sends nothing, and the listener is never called.
            driver.sendLearn(slave,2,frequency,learnListener);
        }else if(learnType==DeviceType.REMOTE_SIGNALTYPE_RF){
            driver.sendLearn(slave,4,frequency,learnListener);
        }
    }

    /**
     * 发送数据
     * @param slave 设备 slave
     * @param sendType 发送类型
     * @param sendData 发送的数据
     * @param freq 频率
     */
    public boolean send(Slave slave, int sendType,byte[] sendData,int freq){
        if (sendData == null) {
            return false;
        }

        // freq is used only when the data does not decode as record data; see getSendIRData.
        byte[] sendBytes = getSendIRData(sendData, freq);
        //1-->红外发射  3-->RF发射
        if(sendType==DeviceType.REMOTE_SIGNALTYPE_IR) {
            return driver.sendMProtocol(slave,1,sendBytes);
        }else if(sendType==DeviceType.REMOTE_SIGNALTYPE_RF){
            return driver.sendMProtocol(slave,3,sendBytes);
        }
        // Unknown send types return false without contacting the device.
        return false;
    }


    /**
     *
     *  设置设备开关状态
     *  @deprecated
     *  @see #send(Slave, int, byte[], int)
     * @param slave 设备 slave
     * @param channelid 通道id
     * @param on true 开  false 关
     */
    @Deprecated
    public boolean switchCtrl(Slave slave,int channelid, boolean on ) {
            byte[] send = new byte[8];
            send[0] = 0x4B;
            send[1] = 0x57;
            send[2] = 0x00;
            send[3] = 0x01;
            // Status bit 2 must be set or nothing is sent. Bits 0 and 1 each move the read offset
            // by two, so the value comes from statusValue index 1, 3 or 5.
            int status = slave.getStatus();
            if (((status >> 2) & 1) == 0) {
                return false;
            }
            int channel = 0;
            if (((status >> 0) & 1) != 0) {
                channel += 2;
            }
            if (((status >> 1) & 1) != 0) {
                channel += 2;
            }
            byte byteval = slave.getStatusValue()[channel + 1];
            byte bytechannel= (byte) channelid;
            // Turning on sets bit 4 of the channel byte, so channel 3 becomes 0x13, while off
            // leaves it at 0x03.
            if(on){
                bytechannel=(byte) (channelid| (0x01<<4));
            }
            send[4]=bytechannel;
            send[5]=byteval;
            int res = 0;
            // Checksum over the first six bytes, each added as a signed byte and stored low byte
            // first. With channel 0x13 and value 0x00, 0x4B+0x57+0x00+0x01+0x13+0x00 = 0xB6, so
            // bytes 6 and 7 are B6 00.
            for (int i = 0; i < 6; i++) {
                res += send[i];
            }
            send[6] = (byte)(res&0xFF);
            send[7] = (byte)((res>>8)&0xFF);

            return driver.sendMProtocol(slave, 0x17, send);
    }

	/**
	 * 构建 IR任务action数据
	 *
	 * @param slave
	 *            设备 slave
	 * @param sourData 红外数据
	 * @param frequency 频率
	 * @return
	 */
    public byte[] getIRTaskActionData(Slave slave, byte[] sourData, int frequency) {
        if (sourData == null) {
            return null;
        }
        // Same conversion as send, but encodeFrame wraps the payload with type 1 and returns it
        // instead of sending it, for use as a stored task action. Null input yields null.
        byte[] irData = getSendIRData(sourData, frequency);
        return driver.encodeFrame(slave, 1, irData);
    }

    /**
    * 
    * 注册设备网络状态改变监听器 上线 掉线等状态的监听器
    * @param deviceNetStatusListener void    返回类型 
    */
    public void registerDeviceNetStatusListener(DeviceNetStatusListener deviceNetStatusListener) {
    	// The set is a HashSet, so registering an equal listener twice keeps one entry.
    	deviceNetStatusListeners.add(deviceNetStatusListener);
    }
    
	/**
	 * 
	 * 取消注册设备网络状态改变监听器
	 * 
	 * @param deviceNetStatusListener
	 * @return void 返回类型
	 */
    public void unRegisterDeviceNetStatusListener(DeviceNetStatusListener deviceNetStatusListener) {
        deviceNetStatusListeners.remove(deviceNetStatusListener);
    }
    
	/**
	 * 
	 * 获取所有设备的状态改变监听器
	 */
    public Set<DeviceNetStatusListener> getDeviceNetStatusListeners() {
    	// Returns the set itself, not a copy, so changes made through it affect registration.
    	return deviceNetStatusListeners;
    }
    
    public DalronexIR getDalronexIR() {
    	return dalronexIR;
    }
    
    public DalronexIRDatabase getDalronexIRDatabase() {
    	return dalronexIRDatabase;
    }
    
	/**
	 * 
	 * 搜索master设备
	 * 
	 * @param ssid
	 *            小蓝牙连接的手机所连接的路由器的SSID
	 * @param bssid
	 *            小蓝牙连接的手机所连接的路由器的MAC地址
	 * @param password
	 *            小蓝牙连接的手机所连接的路由器的密码
	 * @param searchTimeCount 搜索设备时间 秒
	 * @param searchDeviceNum 搜索设备最多限制数量
	 * @param searchListener 搜索监听器
	 * @return void 返回类型
	 */
    public void searchMasterDevice(String ssid, String bssid, String password,int searchTimeCount,int searchDeviceNum,SearchListener searchListener){
        // The listener and limit are replaced, so an earlier search's listener no longer receives
        // results.
        this.searchListener=searchListener;
        this.searchDeviceNum=searchDeviceNum;
        SlaveRegistry.setFilterTypes(new int[]{DeviceType.DEVICE_TYPE_MASTER, DeviceType.DEVICE_TYPE_IR, DeviceType.DEVICE_TYPE_IRNEW}); //设置过滤设备类型
        // Setting the countdown arms the runnable, and it runs whether or not provisioning starts
        // below.
        this.searchTimeCount=searchTimeCount;
        // Without both ssid and bssid only the registry countdown runs. Exceptions from starting
        // the task are discarded.
        if(ssid!=null && bssid!=null){
            try {
                 new EsptouchAsyncTask().execute(ssid, bssid, password);
            }catch (Exception e){
            }
        }
    }

    /**
     * 搜索slave设备
     * @param deviceType 设备类型 参见DeviceType
     * @param searchTimeCount 搜索设备时间 秒
     * @param searchDeviceNum 搜索设备最多限制数量
     * @param searchListener 搜索监听器
     */
    public void searchSlaveDevice(int deviceType, int searchTimeCount, int searchDeviceNum, SearchListener searchListener){
        this.searchListener=searchListener;
        this.searchDeviceNum=searchDeviceNum;
        try {
            // Only the requested type is filtered, unless it falls in the curtain-to-multisocket
            // range; then the filter becomes the five curtain types instead.
            int []filterTypes ={deviceType};
            int min_band = DeviceType.DEVICE_TYPE_CURTAIN_OPENCLOSE;
            int max_band = DeviceType.DEVICE_TYPE_MUTISOCKET;
            if (deviceType >= min_band && deviceType <= max_band) {
                filterTypes = new int[]{DeviceType.DEVICE_TYPE_CURTAIN_OPENCLOSE, DeviceType.DEVICE_TYPE_CURTAIN_ROLLER,
                        DeviceType.DEVICE_TYPE_CURTAIN_BLINDS, DeviceType.DEVICE_TYPE_CURTAIN_CONTROLLER_OPENCLOSE,
                        DeviceType.DEVICE_TYPE_CURTAIN_CONTROLLER_BLINDS};
            }
            SlaveRegistry.setFilterTypes(filterTypes); //设置过滤设备类型
            // No Wi-Fi provisioning starts here. The search only waits on the registry and reports
            // when the countdown ends.
            this.searchTimeCount=searchTimeCount;
        }catch (Exception ex){
        }
    }

    /**
     * 关闭所有搜索事件
     */
    public void stopSearch(){
        // Setting -1 stops the countdown without a final report, so a stopped search never calls
        // its listener.
        this.searchTimeCount=-1;
        SlaveRegistry.resetFilterTypes();
        if(mEsptouchTask!=null) {
            mEsptouchTask.stop();
        }
    }

    /**
     * 获取设备任务列表
     *
     * @param slave           要发送的 slave
     */
    public void getTaskList(Slave slave) {
        // Every task operation sends command 37 with a packet built by TaskUtil. Replies arrive
        // through the TaskListener observers registered with the driver, not as return values. The
        // list request sends the buildTimeSync packet.
        driver.sendWithTaskTimeout(slave, 37,TaskUtil.buildTimeSync());
    }


    /**
     * 创建设备任务
     *
     * @param slave           要发送的 slave
     * @param convertTask     被创建任务实体
     */
    public void createTask(Slave slave, BaseTask convertTask) {
        TaskRequest taskConvertTask = TaskConverter.convert(convertTask);
        // A task that TaskConverter cannot convert is dropped silently and nothing is sent.
        if (taskConvertTask != null) {
            driver.sendWithTaskTimeout(slave, 37,
                    TaskUtil.buildCreatePacket(taskConvertTask));
        }
    }

    /**
     * 获取设备任务明细
     *
     * @param slave           要发送的 slave
     * @param task_id         被读取设备任务id
     */
    public void readTaskDetail(Slave slave, int task_id) {
        driver.sendWithTaskTimeout(slave, 37,TaskUtil.buildDetailPacket(task_id));
    }

    /**
     * 修改设备任务
     *
     * @param slave           要发送的 slave
     * @param convertTask     被修改任务实体
     */
    public void modifyTask(Slave slave, BaseTask convertTask) {
        TaskRequest taskConvertTask = TaskConverter.convert(convertTask);
        // As in createTask, a task that cannot be converted sends nothing.
        if (taskConvertTask != null) {
            driver.sendWithTaskTimeout(slave, 37,
                    TaskUtil.buildModifyPacket(taskConvertTask));
        }
    }

    /**
     * 删除设备任务
     *
     * @param slave           要发送的 slave
     * @param task_id         被删除设备任务id
     */
    public void deleteTask(Slave slave, int task_id) {
        driver.sendWithTaskTimeout(slave, 37,TaskUtil.buildDeletePacket(task_id));
    }

    /**
     * 设备设备任务(选中)
     *
     * @param slave           要发送的 slave
     * @param task_id         被选中定时任务id
     * @param enable_type     是否选中
     */
    public void enableTask(Slave slave, int task_id, boolean enable_type) {
        driver.sendWithTaskTimeout(slave, 37,
                TaskUtil.buildEnablePacket(task_id, enable_type));
    }
   
 
    /**
     * 
     * 监听智能脚本任务情况 注册监听器
     * @param taskListener 智能脚本任务情况的监听器
     * void    返回类型 
     */
    public void registerTaskListener(TaskListener taskListener){
    	// Needs driver, so listeners can be registered only after init.
    	driver.getTaskObservable().registerObserver(taskListener);
    }
    
    /**
     * 
    * 取消注册监听器
    * @param taskListener 智能脚本任务情况的监听器
    * void    返回类型 
     */
    public void unRegisterTaskListener(TaskListener taskListener) {
    	driver.getTaskObservable().unregisterObserver(taskListener);
    }
    
    /**
     * 
     * 获取设备发送的数据
     * @param sourData 设备需要发送的数据
     * @param frequency 学习频率
     * @return 设备需要处理的数据
     */
    private byte [] getSendIRData(byte[] sourData, int frequency) {
        byte [] sendIRData=null;
        RecordData recordData = new RecordData();
        // Data that decodes as record data keeps its own frequency, and the frequency argument is
        // ignored. Otherwise the raw bytes are limited and then encoded with the given frequency.
        boolean IsDecodeSuccessed = recordData.DecodeRFData(sourData);
        int iRFreq;
        if (IsDecodeSuccessed) {
            byte [] rfEncodeData = recordData.data;
            // Drops the first 16 bytes of the decoded data and prepends five bytes: a zero, then
            // the frequency little-endian. A 40-byte decoded buffer gives 24 + 5 = 29 bytes.
            sendIRData=new byte[rfEncodeData.length-16+5];
            sendIRData[0]=0x00;
            iRFreq = recordData.freq;
            sendIRData[1]=(byte) (iRFreq &0xFF);
            sendIRData[2]=(byte) ( (iRFreq >>8)& 0xFF);
            sendIRData[3]=(byte) ( (iRFreq >> 16)& 0xFF);
            sendIRData[4]=(byte) ( (iRFreq >> 24)& 0xFF);
            System.arraycopy(rfEncodeData,16,sendIRData,5,rfEncodeData.length-16);
        }else {
            recordData.LimitData(sourData);
            CodeEncoder codeEncoder=new CodeEncoder();
            sendIRData=codeEncoder.encodeFrame(sourData,frequency);
        }
        return sendIRData;
    }
}
