package d.o.a.a.storage;

import android.content.Context;

import com.dalronex.deviceInfo.Slave;

import app.protocol.SlaveRegistry;

import java.util.ArrayList;

/**
 * 从机数据管理
 */

public class SlaveManager {
    /**
     * Created lazily under the class lock, so concurrent first calls get the same instance.
     */
    public static SlaveManager instance;
    public ArrayList<Object> slaves;

    /**
     * 获取单例
     * @return
     */
    synchronized public static SlaveManager getInstance() {
        if(instance == null) {
            instance = new SlaveManager();
        }
        return instance;
    }

    /**
     * 加载数据
     * @param context
     */
    public ArrayList<Object> loadSlaves(Context context) {
        slaves = SlaveRecord.loadAll(context);
        // the device SDK polls and tracks the boxes of this list
        SlaveRegistry.setMasters(slaves);
        return slaves;
    }

    /**
     * 保存数据
     * @param context
     * @param slaves
     */
    public void saveSlaves(Context context, ArrayList<Object> slaves) {
        for(Object s : slaves) {
            SlaveRecord r = new SlaveRecord(context, (Slave)s);
            r.save();
            // Appends to the list set by loadSlaves, so that must run first. Each call inserts new
            // rows, because new records start with id -1.
            this.slaves.add(r);
        }
    }
}
