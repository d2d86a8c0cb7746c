/*
 * Persists Slave device entries in the slave table and keeps each row in step with the live
 * object. id is -1 until save inserts a row; update, set and delete act on the row with that id.
 * loadAll rebuilds one record per row through the cursor constructor, and set writes back only
 * when the status bytes, master id or master ip change.
 */
package d.o.a.a.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalronex.deviceInfo.Slave;
import com.dalronex.devicesdk.DeviceType;
import com.dalronex.sdk.global.GlobalFunction;

import java.util.ArrayList;

/**
 * 从机记录
 */

public class SlaveRecord extends Slave {

    /**
     * -1 marks a record with no row; SQLite autoincrement ids start at 1, so the id lookups in
     * save and update find nothing for it.
     */
    public long id = -1;

    public DatabaseHelper helper;

    public SQLiteDatabase writeDatabase;
    public SQLiteDatabase readDatabase;

    /**
     * Each record opens its own helper, so every record created by loadAll holds its own database
     * handles.
     */
    public SlaveRecord(Context context) {
        this.helper = new DatabaseHelper(context);
        writeDatabase = helper.getWritableDatabase();
        readDatabase = helper.getReadableDatabase();
    }

    /**
     * 创建表，helper中调用
     * @param db
     */
    public static void createTable(SQLiteDatabase db) {
        try {
            // Any error is printed and ignored, so onCreate still returns normally without the
            // table.
            String sql = "create table slave(" +
                    "id integer primary key autoincrement, " +
                    "slave_func integer," +
                    "slave_name text," +
                    "slave_status integer," +
                    "slave_status_value BLOB," +
                    "slave_state integer," +
                    "slave_type integer," +
                    "slave_version integer," +
                    "slave_id text," +
                    "master_id text," +
                    "master_ip text" +
                    ")";
            db.execSQL(sql);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取实体类对象的ContentValues表示
     * @return ContentValues
     */
    public final ContentValues toContentValues() {
        // The id column is left out, so insert lets SQLite assign the next autoincrement value.
        ContentValues values = new ContentValues();
        values.put("slave_func", getFunction());
        values.put("slave_name", getName());
        values.put("slave_status", getStatus());
        values.put("slave_status_value", getStatusValue());
        values.put("slave_state", getState());
        values.put("slave_type", getType());
        values.put("slave_version", getVersion());
        values.put("slave_id", getSlaveID());
        values.put("master_id", getMasterID());
        values.put("master_ip", getMasterIP());
        return values;
    }

    /**
     * 记录不存在时新增对象数据到数据库
     */
    public void save() {
        Cursor c = null;
        try {
            // A record with id -1 finds no row and is inserted; one that already has its row is
            // left unchanged.
            c = readDatabase.rawQuery("SELECT * FROM slave WHERE id = ?", new String[] { "" + id });
            if(c.getCount() == 0) {
                // 保存
                ContentValues values = toContentValues();
                // insert returns -1 on failure, so id stays at the no-row marker and a later save
                // tries again.
                id = writeDatabase.insert("slave", null, values);
            }
        }
        catch(Exception ex) {
        }
        finally {
            if(c != null) {
                c.close();
            }
        }
    }

    /**
     * 更新对象数据到数据库
     */
    public void update() {
        Cursor c = null;
        try {
            c = readDatabase.rawQuery("SELECT * FROM slave WHERE id = ?", new String[] { "" + id });
            // Only an existing row with a real id is rewritten; a record never saved is skipped
            // without notice.
            if(c.getCount() != 0 && id != -1) {
                // 更新
                ContentValues values = toContentValues();
                writeDatabase.update("slave", values, "id=?", new String[] { "" + id });
            }
        }
        catch(Exception ex) {
        }
        finally {
            if(c != null) {
                c.close();
            }
        }
    }

    /**
     * 设置对象属性，并更新对象到数据库
     * @param source 源对象
     */
    @Override
    public void set(Slave source) {

        //比较source和本实例的状态数组、主机ID、主机IP三个属性值
        //如果其中有一个不同，则认为需要更新当前对象实例
        boolean isNeedUpdate;
        // The comparison uses the values from before super.set copies source, so it detects a
        // change in status bytes, master id or master ip.
        isNeedUpdate = !GlobalFunction.IsByteArrayEqual(source.getStatusValue(), getStatusValue());
        if (!isNeedUpdate){
            isNeedUpdate = !getMasterID().equals(source.getMasterID());
        }
        if (!isNeedUpdate){
            isNeedUpdate = !getMasterIP().equals(source.getMasterIP());
        }

        //更新对象属性值
        super.set(source);

        // Changes to other fields alone, such as name or state, do not write to the database.
        if(isNeedUpdate) {
            update();
        }
    }

    /**
     * 从游标读取信息
     * @param r
     * @param c
     */
    public final void readFromCursor(SlaveRecord r, Cursor c) {
        // 读取ID
        r.id = c.getLong(c.getColumnIndex("id"));
        // 读取其他数据
        r.setFunction(c.getInt(c.getColumnIndex("slave_func")));
        r.setName(c.getString(c.getColumnIndex("slave_name")));
        r.setStatus(c.getInt(c.getColumnIndex("slave_status")));
        r.setStatusValue(c.getBlob(c.getColumnIndex("slave_status_value")));
        r.setState(DeviceType.DEVICE_STATE_OFFLINE); //读取时状态重置为0
        r.setType(c.getInt(c.getColumnIndex("slave_type")));
        r.setVersion(c.getInt(c.getColumnIndex("slave_version")));
        r.setSlaveID(c.getString(c.getColumnIndex("slave_id")));
        r.setMasterID(c.getString(c.getColumnIndex("master_id")));
        r.setMasterIP(c.getString(c.getColumnIndex("master_ip")));
    }

    /**
     * 通过游标创建对象
     * @param context
     * @param c
     */
    public SlaveRecord(Context context, Cursor c) {
        this.helper = new DatabaseHelper(context);
        writeDatabase = helper.getWritableDatabase();
        readDatabase = helper.getReadableDatabase();
        // The cursor must point at a row of the slave table, since each column is read by name.
        readFromCursor(this, c);
    }

    /**
     * 通过基类对象构造数据库记录对象
     * @param context
     * @param source
     */
    public SlaveRecord(Context context, Slave source) {
        // id is still -1 when set runs through this constructor, so its update does nothing; the
        // caller must call save to store the record.
        this(context);
        set(source);
    }

    /**
     * 加载全部对象数据
     * @param context
     * @return
     */
    public static ArrayList<Object> loadAll(Context context) {
        SQLiteDatabase readDatabase = new DatabaseHelper(context).getReadableDatabase();
        ArrayList<Object> list = new ArrayList<Object>();
        Cursor c = null;
        try {
            c = readDatabase.rawQuery("SELECT * FROM slave", null);
            // Any error stops reading and returns the records built so far, possibly an empty
            // list.
            while(c.moveToNext()) {
                SlaveRecord item = new SlaveRecord(context, c);
                list.add(item);
            }
        } catch(Exception ex) {
        } finally {
            if(c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * 删除数据
     */
    public void delete() {
        // Deletes only the row with this id; with id -1 no row matches and nothing changes. The
        // object itself keeps its id.
        writeDatabase.delete("slave", "id=?", new String[] { "" + id });
    }
}
