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
        if (this.slaves == null) {
            loadSlaves(context);
        }
        for(Object s : new ArrayList<>(slaves)) {
            // A stored record already has its row.
            if (s instanceof SlaveRecord && ((SlaveRecord) s).id != -1) {
                continue;
            }
            SlaveRecord r = new SlaveRecord(context, (Slave)s);
            r.save();
            // Appends to the list set by loadSlaves. Each other slave inserts a new row, because
            // new records start with id -1.
            this.slaves.add(r);
        }
    }
}
