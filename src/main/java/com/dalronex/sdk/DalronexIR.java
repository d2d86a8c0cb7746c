/*
 * Loads a remote-control code table for one appkey and turns button presses or air-conditioner
 * states into IR data. That data is sent through the DalronexDevice singleton or wrapped into
 * TaskAction objects for device tasks. load or loadOrigin must run first, because most other
 * public methods read remoteDb. AC commands pass through the state fields: convertIRData stores
 * the requested state and sentTempIRDataNew reads it back to compute a table index.
 */
package com.dalronex.sdk;

import com.dalronex.deviceInfo.Slave;
import com.dalronex.devicesdk.DeviceType;
import com.dalronex.devicesdk.LearnListener;
import com.dalronex.sdk.task.TaskAction;
import com.dalronex.sdk.tools.RecordData;
import com.dalronex.utils.Logger;

import net.alvotec.CommandCodec;
import net.alvotec.DurationCodec;
import net.alvotec.KeyedCipher;
import net.alvotec.RemoteButton;
import net.alvotec.RemoteData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
* <p>文件名称: DalronexIR.java </p>
* <p>文件描述: 小蓝牙红外功能相关类 </p>
* 
 */
public class DalronexIR {
	 public static final String TAG = "DalronexIR";
	
	/**
	 * Device categories compared against remoteDb.getType(); hasDisplay checks only
	 * REMOTE_TYPE_AC.
	 */
	public static final int REMOTE_TYPE_TV = 0x01;
	public static final int REMOTE_TYPE_STB_AREA = 0x02;
	public static final int REMOTE_TYPE_STB_BRAND = 0x03;
	public static final int REMOTE_TYPE_AC = 0x04;
	public static final int REMOTE_TYPE_TVBOX = 0x05;
	public static final int REMOTE_TYPE_IPTV = 0x06;
	public static final int REMOTE_TYPE_DVD = 0x07;
	public static final int REMOTE_TYPE_FAN = 0x08;
	public static final int REMOTE_TYPE_PROJECTOR = 0x09;
	public static final int REMOTE_TYPE_SOUND = 0x0a;
	public static final int REMOTE_TYPE_CAMERA = 0x0b;
	public static final int REMOTE_TYPE_SATELLITE = 0x0c;
	
	public String appkey;
	public RemoteData remoteDb = null;
	public RemoteButton button = null;
	
	/**
	 * Button ids used by getButtonDataBase, which maps slots 0 to 5 to power, mode, temperature,
	 * speed, sweep and light.
	 */
	public int mode_bt_id = 0x35;
	public int speed_bt_id = 0x36;
	public int sweep_bt_id = 0x37;
	public int light_bt_id = 0x38;
	public int power_bt_id = 0x39;
	public int temp_bt_id = 0x3A;
	
	// 开关,模式,温度,风速,扫风,按键
	public int switchStatus,mode,temperature,windSpeed,windSweep,key;
	
	public DalronexIR(String appkey) {
		this.appkey = appkey;
	}
	/**
	 * True when any value appears in both lists, compared with equals; a null list gives false.
	 * For example, [3, 7] and [7, 9] conflict.
	 */
	private boolean IsArrayListConflict(ArrayList<Integer> list1,
			ArrayList<Integer> list2) {
		if (list1 == null || list2 == null) {
			return false;
		}
		for (int i = 0; i < list1.size(); i++) {
			for (int j = 0; j < list2.size(); j++) {
				if (list1.get(i).equals(list2.get(j)))
					return true;
			}
		}
		return false;
	}
	/**
	 * Compares every pair i < j, skipping null buttons and null difference lists, and marks a
	 * button unreliable once it shares an index. A button already marked is never reset. The
	 * second button of a pair is marked only when i is not 0, so a button whose only overlap is
	 * with button 0 stays reliable unless it is later marked as the first of a pair.
	 */
	private void SetButtonListConflictFlag(RemoteButton[] btns) {
		for (int i = 0; i < btns.length - 1; i++) {
			ArrayList<Integer> diffList1, diffList2;
			if (btns[i] == null) {
				continue;
			}
			diffList1 = btns[i].getDiffIndices();
			if (diffList1 == null) {
				continue;
			}
			for (int j = i + 1; j < btns.length; j++) {
				if (btns[j] == null) {
					continue;
				}
				diffList2 = btns[j].getDiffIndices();
				if (diffList2 == null) {
					continue;
				}
				// 两个按键的差异索引含有相同元素即视为有冲突
				boolean isConflict = IsArrayListConflict(diffList1, diffList2);
				if (!btns[i].isUnreliable()) {
					btns[i].setUnreliable(isConflict);
				}
				if (i != 0 && !btns[j].isUnreliable()) {
					btns[j].setUnreliable(isConflict);
				}
			}
		}
	}
	/**
	 * 加载文件
	 * @param file file 数据文件
	 */
	public void load(byte[] file) {
		// The input goes through KeyedCipher with the appkey before parsing, while loadOrigin
		// parses the bytes unchanged. Both replace remoteDb.
		byte[] data = KeyedCipher.cipherWithKey(appkey, file);
		remoteDb = new RemoteData();
		remoteDb.parseBytes(data);
	}
	public void loadOrigin(byte[] file) {
		remoteDb = new RemoteData();
		remoteDb.parseBytes(file);
	}
	private  void  getButtonDataBase(int curnum) {		
		// Any other slot leaves button unchanged.
		if(curnum==0) {
			button = remoteDb.findButton(power_bt_id, "");
		}else if(curnum==1) {			
			button = remoteDb.findButton(mode_bt_id, "");
		}else if(curnum==2) {			
			button = remoteDb.findButton(temp_bt_id, "");
		}else if(curnum==3) {			
			button = remoteDb.findButton(speed_bt_id, "");
		}else if(curnum==4) {
			button = remoteDb.findButton(sweep_bt_id, "");
		}else if(curnum==5) {
			button = remoteDb.findButton(light_bt_id, "");
		}else {			
			
		}
		
	}
	
	
	private byte[] getData(int btnId, String btnName) {
		try {
		if (remoteDb == null) {
			Logger.d("vz", "bd==null");
		}
		// A missing database, button or code list only logs here. The dereference that follows
		// throws, and the catch turns that into null, which makes send return false.
		RemoteButton cbtn = remoteDb.findButton(btnId, btnName);
		if (cbtn == null) {
			Logger.d("vz", "bdb==null");
		}
		ArrayList<RemoteButton.Code> codes = cbtn.getCodes();
		if (codes == null) {
			Logger.d("vz", "sbv==null");
		}
		// Only the first code of the button is used.
		return codes.get(0).raw;
		}catch (Exception e) {
			Logger.d("vz", "getData:"+e.toString());
		}
		return null;
	}
	
	
	public ArrayList<Map<String, Object>> getAllButtons() {
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// Each entry is a map with keys id and name, in the order getButtons returns them.
		for(RemoteButton btn : remoteDb.getButtons()) {
			Map<String, Object> cbtn = new HashMap<String, Object>();
			cbtn.put("id", btn.getButtonId());
			cbtn.put("name", btn.getName());
			data.add(cbtn);
		}
		return data;
	}
	
	public String getBrand() {
		return remoteDb.getBrand();
	}
	
	public String getBrandChn() {
		return remoteDb.getBrandChinese();
	}
	
	public String getModel() {
		return remoteDb.getModel();
	}
	
	
	/**
	 * 
	 * 获取开关及模式及温度组成的键值的红外并发射
	 * 
	 * @param switchStatus 红外开关
	 * @param mode 红外模式
	 * @param temperature 温度
	 * @param windSpeed 风速
	 * @param windSweep 扫风开关
	 * @param key 功能按键
	 * @return true 成功 false 失败
	 */
	public boolean send(Slave slave, int switchStatus,int mode,int temperature,int windSpeed,int windSweep,int key) {
		int fre = remoteDb.getFrequency();
		// convertIRData returns null for keys above 5 or an invalid table, which gives false here.
		byte [] data = convertIRData(switchStatus,mode,temperature,windSpeed,windSweep,key);
		if (data == null)
			return false;
		return DalronexDevice.getInstance().send(slave,DeviceType.REMOTE_SIGNALTYPE_IR, data, fre);
	}
	/**
	 * 
	* 发射红外信号
	* @param id 红外id 
	* @param name 按键名称
	* @return true 成功 false 失败
	 */
	public boolean send(Slave slave, int id,String name) {
		int fre = remoteDb.getFrequency();
		byte [] data = convertIRData(id, name);
		if (data == null)
			return false;
		return DalronexDevice.getInstance().send(slave,DeviceType.REMOTE_SIGNALTYPE_IR, data, fre);
	}
	/**
	 * 
	* 发射纯数据的红外信号
	* @param recordData 锁存的数据
	 */
	public void send(Slave slave,RecordData recordData) {
		if (recordData == null) {
			Logger.e(TAG, "recordData null");
			return;
		}
		int fre = recordData.freq;
		// The duration data is encoded with the recorded frequency. The device's result is
		// discarded, so a failed send is not reported.
		byte [] data = convertIRData(recordData);
		DalronexDevice.getInstance().send(slave, DeviceType.REMOTE_SIGNALTYPE_IR,data, fre);
	}
	
	/**
	 * 
	* 学习红外信号
	* @param listener
	 */
	public void learn(Slave slave,LearnListener listener) {
		// Learning always uses 38000 as the frequency.
		DalronexDevice.getInstance().learn(slave, DeviceType.REMOTE_SIGNALTYPE_IR,38000, listener);
	}
	
	/**
	 * 判断是否有显示屏
	 * 
	 * @return
	 */
	public boolean hasDisplay() {
		int type = remoteDb.getType();
		if (type != REMOTE_TYPE_AC) {
			return false;
		} else {
			// An AC table with key sequence 14 reports no display, any other sequence reports one,
			// and every non-AC type reports none.
			int temp = remoteDb.getMKeySequence();
			if (temp != 14){
				return true;
			}else {
				return false;
			}
		}
	}
	public int getType() {
		return remoteDb.getType();
	}
	
	// 生成每个键值的红外
	private byte[] convertIRData(int switchStatus,int mode,int temperature,int windSpeed,int windSweep,int key) {
		this.switchStatus = switchStatus;
		this.mode = mode;
		this.temperature = temperature;
		this.windSpeed = windSpeed;
		this.windSweep = windSweep;
		this.key = key;
		return sentTempIRData();
	}
	private byte[] sentTempIRData() {
		// Keys above 5, or a table that fails isValid, give null, so no IR is produced.
		if (key <= 5 && remoteDb.isValid()) {
			byte[] result = sentTempIRDataNew();
			Logger.d("vz", "ir new");
			return result;
		}
		return null;
	}
	
	private byte[] sentTempIRDataNew() {
		int genIndex;
		int genSwitchStatus = switchStatus;
		int genMode = mode;
		int presetMode = remoteDb.getMKeySequence();
		// 排列顺序的模式
		int tmpMode = (genMode + 1) % 5;
		// The table's preset key sequence and the full state select an index, and the command for
		// that index is read from the loaded table.
		genIndex = CommandCodec.getIndex(presetMode, genSwitchStatus, tmpMode, temperature, windSpeed,windSweep, key);
		return CommandCodec.getCommand(remoteDb, genIndex);
	}
	
	//　使用id生成红外数据
	private byte[] convertIRData(int btnId, String btnName) {
		return getData(btnId, btnName);
	}
	
	/**
	 * 
	 * 获取锁存的红外 即定时脚本action 红外的数据生成
	 * 
	 * @param recordData
	 * @return 设备需要执行的数据
	 */
	private byte[] convertIRData(RecordData recordData) {
		return DurationCodec.encodeDurations(recordData.standardData, recordData.freq);
	}
	
	/**
	 * 
	 * 创建taskAction对象
	 * 
	 * @param actionName 指令名字
	 * @param switchStatus
	 * @param mode
	 * @param temperature
	 * @param windSpeed
	 * @param windSweep
	 * @param key 功能按键
	 * @return
	 */
	public TaskAction createIRTaskAction(Slave slave, String actionName, int switchStatus,int mode,int temperature,
										 int windSpeed, int windSweep, int key) {
		// data can be null for an unsupported AC state. getIRTaskActionData then returns null, and
		// the action is built with null data.
		byte[] data = convertIRData(switchStatus,mode,temperature,windSpeed,windSweep,key);
		int fre = remoteDb.getFrequency();
		return createIRTaskAction(slave, actionName, data, fre);
	}
	
	/**
	 * 
	 * 创建taskAction对象
	 * 
	 * @param id 按钮id
	 * @param name 按钮名字
	 * @param actionName 指令名字
	 * @return TaskAction
	 */
	public TaskAction createIRTaskAction(Slave slave, String actionName, int id, String name) {
		byte[] data = convertIRData(id, name);
		int fre = remoteDb.getFrequency();
		return createIRTaskAction(slave, actionName, data, fre);
	}
	
	/**
	 * 
	 * 创建taskAction对象
	 *
	 * 
	 * @param slave 设备Slave id
	 * @param actionName 指令名字
	 * @param recordData 学习获取到的红外数据
	 * @return TaskAction
	 */
	public TaskAction createIRTaskAction(Slave slave, String actionName, RecordData recordData) {
		byte[] data = convertIRData(recordData);
		// The frequency comes from the recording, not from the loaded table, and the conversion
		// does not read remoteDb.
		int fre = recordData.freq;
		return createIRTaskAction(slave, actionName, data, fre);
	}
	
	private TaskAction createIRTaskAction(Slave slave, String actionName, byte[] irData, int fre) {
		TaskAction ta = new TaskAction();
		// The action stores only the slave id and the framed bytes, which DalronexDevice builds
		// with IR type 1, so that device must already be initialised.
		ta.setSlaveId(slave.getSlaveID());
		ta.setActionName(actionName);
		byte[] data= DalronexDevice.getInstance().getIRTaskActionData(slave, irData,fre);
		ta.setData(data);
		return ta;
	}
}
