/*
 * Maintains the UDP link between the app and its slave devices over two sockets. One is a LAN
 * socket used for broadcast discovery and direct sends. The other talks to a relay server. The
 * constructor starts two receive threads, a discovery thread and a keep-alive thread before it
 * opens the sockets, so the receivers wait until their socket exists. Each received packet goes
 * through codec.parseHeader into handlePacket, which dispatches on the packet type. Outgoing
 * commands flow through sendMProtocol, encodeFrame, sendAndWait and sendToSlave, and the slave's
 * state picks the channel. A one-second Handler tick ages device states and fires learn and task
 * timeouts through the shared countdown fields.
 */
package app.protocol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.dalronex.deviceInfo.Slave;
import com.dalronex.devicesdk.DeviceType;
import com.dalronex.devicesdk.LearnListener;
import com.dalronex.sdk.task.TaskObservable;
import com.dalronex.sdk.tools.RecordData;
import com.dalronex.utils.Logger;

import app.res.Settings;

import task.codec.TaskUtil;

import java.net.DatagramSocket;
import java.util.ArrayList;

/**
 * Device state depends on both receive paths and the timer. Slaves heard on the LAN socket and
 * slaves heard only through the relay end up in different states, and those states then pick the
 * send channel.
 */
public class WifiDeviceService {
    // 调试日志与服务控制标志
    String tag="WIFIDeviceService";
    /**
     * Loop flag shared by every thread. The worker threads exit once it is not 1, and the timer
     * stops re-posting itself once it is 0.
     */
    private int running=1;

    // UDP 套接字
    private DatagramSocket listenSocket = null;
    private DatagramSocket sendSocket = null;

    /**
     * Relay endpoint: sendSocket is bound to localPort and targeted at serverHost:serverPort. The
     * LAN socket binds discoveryPort and sends to discoverySourcePort.
     */
    private int serverPort = Settings.relayPort;
    private int localPort = 9001;
    private String serverHost = Settings.relayHost;
    private int discoveryPort=Settings.irLocalPort;
    private int discoverySourcePort=Settings.irDevicePort;

    // 传输模式与轮询策略
    private boolean unicastFlag=false;
    /**
     * Passed to SlaveRegistry.update according to the link a status packet came in on. The relay
     * link passes broadcastFlag (true) and the LAN link passes unicastFlag (false).
     */
    private boolean broadcastFlag=true;
    /**
     * Discovery period in ms. It grows by pollStep each round up to maxPollInterval. From 133 it
     * goes 363, 593, … 4273, then overshoots to 4503 for one round before being clamped to 4433.
     */
    private int pollInterval=133;
    private int maxPollInterval=4433;
    /**
     * Keep-alive round period in ms, grown the same way. From 333 by 530 it reaches 7223, then
     * 7753 for one round, then is clamped to 7333.
     */
    private int slaveInterval=333;
    private int maxSlaveInterval=7333;
    private int pollStep=230;
    private int slaveStep=530;
    /**
     * Learn and task timeout counters in seconds, decremented by the timer. -1 means idle and 8
     * means armed. When a counter reaches 0 the timeout fires and it returns to -1. A received
     * learn result sets -2, which neither decrements nor fires.
     */
    private int listenerCountdown=-1;
    private int taskCountdown=-1;

    // 发送控制标志
    private boolean sendInProgress=false;
    private boolean sendResult=false;

    // 各种组件
    private SlaveProtocol codec;
    private UdpProtocol discoveryEndpoint;
    private UdpProtocol serverEndpoint;
    private Context context;
    private WifiManager.MulticastLock multicastLock;
    public WifiDeviceService(Context ctx)
    {
        // Picks a random local relay port from 20000 to 59999 inclusive. The cast truncates
        // Math.random()*40000+20000.
        localPort=(int)(Math.random()*40000+20000);
        WifiManager wifiManager = (WifiManager)ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        multicastLock = wifiManager.createMulticastLock("localWifi");
        // Android's multicast lock lets the Wi-Fi interface deliver broadcast and multicast
        // replies to this app. The lock is acquired here, before any socket opens.
        multicastLock.acquire();
        context=ctx;
        codec=new SlaveProtocol(context);
        discoveryEndpoint=new UdpProtocol(context);
        serverEndpoint=new UdpProtocol(context);

        // 初始化并启动接收、发现以及任务观察者
        primaryReceiver = new PrimaryReceiveThread();
        primaryReceiver.start();

        secondaryReceiver = new SecondaryReceiveThread();
        secondaryReceiver.start();

        discoveryThread=new DiscoveryThread();
        discoveryThread.start();

        this.taskObservable=new TaskObservable();

        new SlaveRefreshThread().start();

        Logger.d("vz", "WIFIServiceStart");

        // 打开局域网监听端口
        try {
            listenSocket=new DatagramSocket(discoveryPort);
            // The one-second timeout applies only when the fixed discovery port could be bound.
            // The fallback socket below gets an ephemeral port with no timeout set.
            listenSocket.setSoTimeout(1000);
        } catch (Exception ex) {
            ex.printStackTrace();
            // 端口被占用时改用任一空闲端口
            try {
                listenSocket=new DatagramSocket();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 打开服务器通道的本地端口
        try {
            // The fallback on the next lines binds an ephemeral port, but setTarget below is still
            // passed localPort.
            sendSocket=new DatagramSocket(localPort);
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                sendSocket=new DatagramSocket();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 准备服务器通道的目标信息
        serverEndpoint.setTarget(sendSocket,serverHost,localPort,serverPort);

        // 启动定时器与网络变更监听器
        startTimers();

        networkReceiver=new NetworkChangeReceiver();
        IntentFilter intentFilter=new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Network changes reset device activity and polling speed; see NetworkChangeReceiver.
        context.registerReceiver(networkReceiver,intentFilter);
    }
    public TaskObservable getTaskObservable()
    {
        return taskObservable;
    }

    // ========== 任务命令控制 ==========
    private TaskObservable taskObservable;

    // ========== 服务线程与周期任务 ==========
    private PrimaryReceiveThread primaryReceiver;
    private SecondaryReceiveThread secondaryReceiver;
    private boolean primaryReceived;
    private boolean secondaryReceived;
    private int primaryCountdown;
    private int secondaryCountdown;
    // ========== 发现逻辑 ==========
    private DiscoveryThread discoveryThread;

    /**
     * Sends a relay-channel status frame (type 0x09) addressed to the slave's master. It is
     * skipped unless the master ID exists and its default-charset bytes are exactly 12 long.
     * Twelve zero bytes serve as both the body and the slave-ID field.
     */
    private void sendKeepAlive(Slave slave)
    {
        // 保活报文
        if (slave.getMasterID()==null)
        {
            return;
        }
        if (slave.getMasterID().getBytes().length!=12)
        {
            return;
        }

        // 构造保活负载
        final byte[] data=new byte[12];
        for (int i=0;i<data.length;i++)
        {
            data[i]=(byte)0x00;
        }

        byte[] frame=codec.buildPacket(0x09,data,0x00,data,slave.getMasterID().getBytes());
        sendToSlave(slave,frame,true);
    }

    /**
     * Arms the 8-tick task timeout before sending. A 0x25 reply with more than 4 payload bytes
     * cancels it; otherwise taskObservable.notifyTimeOut fires after about 9 seconds.
     */
    public void sendWithTaskTimeout(Slave slave,int command,byte[] body)
    {
        taskCountdown=8;
        sendMProtocol(slave,command,body);
    }

    // ========== 接收调度 ==========
    // 处理收到的多种协议报文
    private void handlePacket(String senderIp,int senderPort,PacketHeader packet,boolean secondaryLink)
    {
        // secondaryLink is true for packets from the relay socket and false for packets from the
        // LAN socket.
        byte command=packet.type;
        if (command==0x09){
            Logger.d("vz","receive:"+senderIp);

            // A null result from decoding drops the packet. Otherwise slaves[0] is treated as the
            // sending master.
            Slave[] slaves=SlaveProtocol.decodeSlaves(context,packet.payload);
            if (slaves==null) {
                return;
            }
            assignMaster(senderIp,slaves);

            // 忽略未注册的设备报文
            if (SlaveRegistry.findById(SlaveRegistry.getMasters(),slaves[0].getSlaveID())==null && (SlaveRegistry.containsType(slaves[0].getType())==false || secondaryLink==true))
            {
                return;
            }
            SlaveRegistry.update(slaves,secondaryLink?broadcastFlag:unicastFlag);

            // Called with false, so states are re-evaluated from the freshly updated active times
            // without spending a tick.
            updateSlaveStates(false);

        }
        else if (command==0x02) {
            // 红外学习结果回调
            Logger.d("vz","DEVICECMD_IRREC");

            // 空数据不触发回调
            byte[] record=packet.payload;
            if (record==null){
                return;
            }

            // 解析红外数据并通知监听器
            RecordData recordData=new RecordData();;
            recordData.DecodeIRData(record);
            if (learnListener!=null) {
                learnListener.receive(recordData);
            }
            // 单次学习完成后取消并清理监听器
            learnListener=null;
            listenerCountdown=-2;
        }
        else if (command==0x07 || command==0x04){
            // 射频学习结果回调
            byte[] data=packet.payload;

            // 空数据不触发回调
            if (data==null){
                return;
            }
            // RF results (0x07 or 0x04) end the learn session the same way as the IR branch above.
            RecordData recordData=new RecordData();
            recordData.DecodeRFData(data);
            if (learnListener!=null) {
                learnListener.receive(recordData);
            }
            learnListener=null;
            listenerCountdown=-2;
        }
        else if (command==0x25)
        {
            // 定时任务上报结果
            Slave slave=SlaveRegistry.findMasterById(packet.masterIds);
            Logger.d("vz","getTaskData: "+(slave!=null?slave.getSlaveID():null));

            if (slave!=null){
                byte[] data=packet.payload;

                if (data!=null && data.length>4) {
                    // 交给任务工具解析并通知观察者
                    taskCountdown=-1;
                    TaskUtil.handleResponse(slave, taskObservable, data);
                }
                else{
                    return;
                }
            }
        }
    }

    // ========== 辅助工具细节 ==========
    private void assignMaster(String senderIp,Slave[] slaves) {
        // 将接收到的从设备包绑定到具体终端
        for (Slave slave : slaves) {
            // Every decoded slave gets the sender's address and the first slave's ID as its master
            // ID.
            slave.setMasterIP(senderIp);
            slave.setMasterID(slaves[0].getSlaveID());
        }
    }
    /**
     * Maps each master's remaining activity to a state. LAN activity (getActiveTime(false) > 0)
     * gives INNET. Failing that, relay activity (getActiveTime(true) > 0) gives REMOTE. Otherwise
     * the state is OFFLINE. With addCount true, one tick is spent first. setState is called only
     * when the state changes.
     */
    private void updateSlaveStates(boolean addCount)
    {
        ArrayList<Object> masters=SlaveRegistry.getMasters();
        for (int i=0;i<masters.size();i++)
        {
            Slave slave=(Slave)masters.get(i);
            int targetState;
            if (addCount){
                slave.minusActiveTime();
            }
            if (slave.getActiveTime(false)>0){
                targetState  = DeviceType.DEVICE_STATE_INNET;
            }else if (slave.getActiveTime(true)>0){
                targetState  = DeviceType.DEVICE_STATE_REMOTE;
            } else {
                targetState = DeviceType.DEVICE_STATE_OFFLINE;
            }
            if (slave.getState()!=targetState){
                slave.setState(targetState);
            }
        }
    }

    // ========== 发送通道管理 ==========
    // -- 公共入口 --

    /**
     * 广播发现轮询所需的数据报文
     *
     * @param data 待广播的报文数据
     */
    public void broadcastData(byte[] data)
    {
        // discoveryEndpoint is shared with LAN sends, so each call re-targets it at the broadcast
        // host before sending.
        discoveryEndpoint.setTarget(listenSocket,Settings.irBroadcastHost,discoveryPort,discoverySourcePort);
        discoveryEndpoint.sendChunksRetry(data,0);
    }


    /**
     * Holds only one pending learn request. A new sendLearn replaces any earlier listener, and the
     * replaced one gets neither a result nor a timeout.
     */
    LearnListener learnListener=null;
    /**
     * 启动学习任务，结果通过回调返回
     *
     * @param slave 请求学习的目标终端
     * @param command 学习模式命令类型
     * @param data 与任务相关的载荷
     * @param callback 学习结果的回调对象
     * @return 从设备为空时返回 false
     */
    public  boolean sendLearn(Slave slave,int command,byte[] data,LearnListener callback)
    {
        // The listener and countdown are set before the send, so a reply that arrives during the
        // blocking send still finds them.
        learnListener=callback;
        listenerCountdown=8;

        return sendMProtocol(slave,command,data);
    }

    /**
     * 编码报文后经指定通道发送给从设备
     *
     * @param slave 目标从设备
     * @param data 待发送的原始数据
     * @param viaServer 是否通过应用服务器通道发送
     * @return 是否发送成功
     */
    public boolean sendToSlave(Slave slave,byte[] data,boolean viaServer)
    {
        // 转发至主控端
        boolean result;
        // LAN path: a reliable send straight to the master's IP. Relay path: framed with 0x01 and
        // the master ID bytes (or null) so the server can route the frame.
        if (viaServer==false){
            discoveryEndpoint.setTarget(listenSocket,slave.getMasterIP(),discoveryPort,discoverySourcePort);
            result=discoveryEndpoint.sendReliable(data);
        } else {
            serverEndpoint.setTarget(sendSocket,serverHost,localPort,serverPort);
            result=serverEndpoint.sendFrames(data, (byte)0x01,slave.getMasterID()==null?null:slave.getMasterID().getBytes());
        }
        return result;
    }

    // ========== 定时任务与线程 ==========
    public void startTimers(){
        //延迟1秒后启动定时器
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                updateSlaveStates(true);
                if (listenerCountdown >0){
                    listenerCountdown--;
                }
                else if (listenerCountdown==0){
                    listenerCountdown=-1;
                    if (learnListener!=null) {
                        learnListener.receive(null);
                    }
                }
                if (taskCountdown >0){
                    taskCountdown--;
                }
                else if (taskCountdown==0){
                    taskCountdown=-1;
                    taskObservable.notifyTimeOut();
                }
                if (running!=0) {
                    //再次投递本runnable对象，即每隔1秒自动执行
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }
    /**
     * Spreads keep-alives for non-INNET masters evenly across one slaveInterval. The interval is
     * re-read on each of the ten sleeps, so a reset by the network receiver takes effect
     * mid-round.
     */
    private class SlaveRefreshThread extends Thread {
        @Override
        public void run() {
            while(true) {
            // 定期向未在局域网内的从设备发送保活报文
                if (running!=1){
                    return;
                }
                try {
                    ArrayList<Object> statusMasters=SlaveRegistry.getMasterList();
                    for (int m=0;m<statusMasters.size();m++)
                    {
                        for (int k = 0; k < 10; k++) {
                            try {
                                // Integer division: at 333 ms with 3 masters each slice is 11 ms,
                                // about 110 ms per master. With more than 33 masters the slice
                                // becomes 0 and there is no pause. An interrupt only cuts the
                                // current wait short.
                                Thread.sleep(slaveInterval / 10 / statusMasters.size());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        Slave ms;
                        ms=(Slave)statusMasters.get(m);
                        if (ms.getState()!=DeviceType.DEVICE_STATE_INNET) {
                            sendKeepAlive(ms);
                        }
                    }
                    // With no masters the loop still waits ten slices of slaveInterval/10, so an
                    // empty round lasts as long as a full one.
                    for (int k = 0; k < 10; k++) {
                        if (statusMasters.size()==0){
                            Thread.sleep(slaveInterval/10);
                        }
                    }
                    Thread.sleep(50);
                    if (slaveInterval<maxSlaveInterval)
                    {
                        slaveInterval=slaveInterval+slaveStep;
                    }
                    else
                    {
                        slaveInterval=maxSlaveInterval;
                    }
                }
                catch (Exception ex) {
                    Logger.d("vz","e:"+ex.toString());
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Polls the relay socket. A null receive counts as a miss. After more than 100 consecutive
     * misses each further miss sleeps 3 ms, and any packet, even one that fails to parse, resets
     * the count.
     */
    private class SecondaryReceiveThread extends Thread {
        // 轮询应用服务器通道上的响应
        @Override
        public void run() {
            super.run();
            int error=0;

            while(true) {
                if (running!=1){
                    // 服务停止，退出监听循环
                    return;
                }
                // 等待 sendSocket 初始化完成
                while (sendSocket==null && running==1) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                String slaveIP;
                int slavePort;
                byte[] packet=serverEndpoint.receive();
                if (packet!=null) {
                    // 处理从应用服务器通道收到的报文
                    error=0;
                    PacketHeader p=codec.parseHeader(packet);
                    if (p!=null) {

                        // 交给统一调度逻辑处理该报文
                        slaveIP=serverEndpoint.getSenderAddress();
                        slavePort=serverEndpoint.getSenderPort();
                        // Marked as the relay link, which blocks admission of unknown devices and
                        // selects broadcastFlag in the registry update.
                        handlePacket(slaveIP,slavePort,p,true);
                        secondaryCountdown=10;
                        secondaryReceived=true;
                    }
                    continue;
                }
                else{
                    error++;
                    if (error>100){
                        try {
                        // 无法读取到新数据，让线程休眠减少占用
                            Thread.sleep(3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }                    continue;
                }
            }
        }
    }

    /**
     * Same loop as the relay receiver but on the LAN socket. Packets are passed as non-relay, and
     * primaryCountdown is set to 6 instead of 10.
     */
    private class PrimaryReceiveThread extends Thread {
        @Override
        public void run() {
            super.run();
            int error=0;

            while(true) {
                if (running!=1){
                    // 服务为停止状态，结束线程执行
                    return;
                }
                // 等待 listenSocket 初始化完成
                while (listenSocket==null && running==1) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                String slaveIP;
                int slavePort;
                byte[] packet=discoveryEndpoint.receive();
                if (packet!=null) {
                    // 处理从本地监听通道收到的报文
                    error=0;
                    PacketHeader p=codec.parseHeader(packet);
                    if (p!=null) {

                        // 交给统一调度逻辑处理该报文
                        slaveIP=discoveryEndpoint.getSenderAddress();
                        slavePort=discoveryEndpoint.getSenderPort();
                        handlePacket(slaveIP,slavePort,p,false);
                        primaryCountdown=6;
                        primaryReceived=true;
                    }
                    continue;
                }
                else{
                    error++;
                    if (error>100){
                        try {
                        // 无法读取到新数据，让线程休眠减少占用
                            Thread.sleep(3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }                    continue;
                }
            }
        }
    }
    /**
     * Broadcasts a discovery frame, then waits pollInterval in ten slices. Each slice re-reads the
     * interval, so a network-change reset shortens a wait already in progress.
     */
    private class DiscoveryThread extends Thread {
        @Override
        public void run() {
            while (true){
            // 定期广播发现报文，持续获取可用从设备
                if (running!=1){
                    return;
                }
                queryInnetDevices();
                for (int k = 0; k < 10; k++) {
                    try {
                        Thread.sleep(pollInterval / 10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                if (pollInterval<maxPollInterval)
                {
                    pollInterval=pollInterval+pollStep;
                }
                else{
                    pollInterval=maxPollInterval;
                }
            }
        };
    }

    public boolean sendMProtocol(Slave slave, int command, byte[] data)
    {
        // 检查从设备对象是否有效
        Logger.d("vz", "t:SendMProtocolData"+command);

        if (slave==null){
            return false;
        }
        // LAN is used only for slaves currently INNET. REMOTE and OFFLINE slaves are reached
        // through the relay.
        boolean viaServer=(slave.getState()!=DeviceType.DEVICE_STATE_INNET);

        // 编码后发送协议数据，并等待发送线程结束
        byte[] frame=encodeFrame(slave,command,data);
        // The result of sendAndWait is discarded, so any non-null slave returns true.
        sendAndWait(slave,frame,viaServer);
        return true;
    }
    /**
     * Blocks the caller, polling every 100 ms, until the worker thread has stored its result.
     */
    private boolean sendAndWait(Slave slave,byte[] frame,boolean viaServer)
    {
        this.sendInProgress=true;

        // 在后台线程中发送
        Runnable r=new Runnable(){
            @Override
            public void run(){
                sendResult=sendToSlave(slave,frame,viaServer);
                sendInProgress=false;
            }
        };
        Thread t=new Thread(r);
        t.start();

        // 阻塞等待发送线程完成，并返回结果
        while (sendInProgress==true)
        {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return sendResult;
    }
    /**
     * The target ID is twelve 0xFF bytes and the slave ID is twelve zero bytes. The body is those
     * twelve zeros, or the two bytes 0x00, 0x01 when the registry has filter types.
     */
    private void queryInnetDevices()
    {
        // 构造发现报文，通过广播获取在线从设备
        byte []targetID = new byte[12];
        for (int i=0;i<targetID.length;i++)
        {
            targetID[i]=(byte)0xFF;
        }
        byte []slave=new byte[12];

        for (int i=0;i<slave.length;i++)
        {
            slave[i]=(byte)0x00;
        }
        byte []body;
        if (SlaveRegistry.hasFilterTypes()==false) {
            body=slave.clone();
        }
        else{
            body=new byte[2];
            body[0]=(byte)0x00;
            body[1]=(byte)0x01;
        }
        byte[] data=codec.buildPacket(0x09,body,0x00,slave,targetID);

        // 通过局域网广播发送发现报文
        broadcastData(data);
        Logger.d("vz","GetDevicesInnet");

    }

    /**
     * Returns null when the slave has no master ID. For commands 0x02 and 0x25 the slave-ID field
     * is replaced by a copy of the master ID, so the frame addresses the master itself.
     */
    public byte[] encodeFrame(Slave slave, int command, byte[] data)
    {
        //构造用于发送的数据，命令
        int slaveType=slave.getType();

        byte []slaveID;
        slaveID=slave.getSlaveID().getBytes();
        Logger.d("vz","t:"+new String(slaveID));

        byte []targetID;
        targetID=slave.getMasterID()==null?null:slave.getMasterID().getBytes();
        if (targetID==null)
            return null;
        if (command == 0x02)
            slaveID=targetID.clone();
        if (command == 0x25)
            slaveID=targetID.clone();
        try {
            Logger.d(tag, "id: " + (new String(targetID)) + " " +(new String(slaveID)));
        }
        catch (Exception ex)
        {
            Logger.d(tag,ex.toString());
        }
        return codec.buildPacket(command,data,slaveType,slaveID,targetID);
    }

    // ========== 网络变化监听 ==========
    private NetworkChangeReceiver networkReceiver;
    /**
     * Zeroes both activity counters of every master, so state evaluation no longer counts earlier
     * traffic. It also restarts the discovery and keep-alive periods at 2000 ms and 2500 ms, from
     * which they grow again by their steps.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 当网络状态变化时立即重置轮询时钟
            ArrayList<Object> slaveList=SlaveRegistry.getMasters();
            for (int i=0;i<slaveList.size();i++)
            {
                Slave slave=(Slave)slaveList.get(i);
                if (slave!=null){
                    slave.setActiveTime(0, false);
                    slave.setActiveTime(0, true);
                }
            }

            //设备列表刷新时间
            pollInterval=2000;
            //从设备心跳时间
            slaveInterval=2500;
        }
    }


}
