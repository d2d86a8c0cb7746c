/*
 * Opens the ir_box_db database, creating the slave table through SlaveRecord when the file is
 * first made.
 */
package d.o.a.a.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * sql语句遵循SQLite语法
 */

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new numbers on the next
     * open.
     */
    private static final int VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, "ir_box_db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建从机记录表
        SlaveRecord.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 逐版本升级，目前没有需要执行的升级操作
        for (int i = oldVersion+1; i <= newVersion; i++) {

        }
    }

}
