/*
 * Stores paired scale device records (name, address, bond state, auto-connect flag) in a local
 * SQLite table and reads them back as DeviceInfo objects. Callers get a shared manager from
 * getInstance, and each public method turns DeviceInfo fields into ContentValues or cursor rows
 * and hands them to the inner SqliteHelper. The helper creates table_device_info when the database
 * file is first created. Every write opens a writable database, runs one statement and closes it,
 * while reads return a cursor that the caller must close.
 */
package com.zenmelia.huimapatient.vscale;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理
 */

public class VScaleDBManager {

    /**
     * Used as the database file name; it is also stored in SqliteHelper's tableName, but every
     * statement names table_device_info literally.
     */
    private static final String dbName = "letsrun_vscale_db";
    private static final int dbVersion = 1;
    private static VScaleDBManager mInstance = null;
    private Context context;
    private SqliteHelper openHelper;

    /**
     * The constructor is public, so callers can still build extra managers, each with its own
     * helper; on a fresh object openHelper is null, so the check always passes.
     */
    public VScaleDBManager(Context context) {
        this.context = context;
        if (openHelper == null)
            openHelper = new SqliteHelper(context, dbName, dbVersion);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads from both creating one. Only the first caller's Context is
     * kept; later contexts are ignored.
     */
    public static VScaleDBManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (VScaleDBManager.class) {
                if (mInstance == null) {
                    mInstance = new VScaleDBManager(context);
                }
            }
        }
        return mInstance;
    }

    public SqliteHelper getSqliteHelper() {
        return openHelper;
    }

    /**
     * 设备信息查询
     */
    public List<DeviceInfo> queryDeviceInfoList() {
        Cursor cursor = openHelper.queryList();
        // Returns null rather than an empty list when the helper yields no cursor; an empty table
        // gives an empty list.
        if (cursor == null) {
            return null;
        }
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        DeviceInfo info;
        while (cursor.moveToNext()) {
            // Columns are looked up by name, so column order does not matter; _id is never read.
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            int bondState = cursor.getInt(cursor.getColumnIndex("bondState"));
            int autoConnect = cursor.getInt(cursor.getColumnIndex("autoConnect"));
            info = new DeviceInfo();
            info.setName(name);
            info.setAddress(address);
            info.setBondState(bondState);
            info.setAutoConnect(autoConnect);
            deviceInfos.add(info);
        }
        // Only the cursor is closed; the database opened by getReadableDatabase stays open.
        cursor.close();
        return deviceInfos;
    }


    /**
     * 插入蓝牙设备
     *
     * @param info 设备信息
     */
    public void insertDeviceInfo(DeviceInfo info) {
        if (info == null) return;
        ContentValues values = new ContentValues();
        values.put("name", info.getName());
        values.put("address", info.getAddress());
        values.put("bondState", info.getBondState());
        values.put("autoConnect", info.getAutoConnect());
        openHelper.insert(values);
    }

    /**
     * 更新蓝牙设备信息
     */
    public void updateDeviceInfo(DeviceInfo info) {
        if (info == null) return;
        ContentValues values = new ContentValues();
        values.put("name", info.getName());
        values.put("address", info.getAddress());
        values.put("bondState", info.getBondState());
        values.put("autoConnect", info.getAutoConnect());
        // Rows are matched by address, so every row with that address is overwritten, and nothing
        // is written when none matches. insertDeviceInfo never checks for an existing address, so
        // the caller must choose between insert and update.
        openHelper.update(values, "address = ?", new String[]{info.getAddress()});
    }

    /**
     * 删除数据
     */
    public void deleteTableData() {
        // Removes all rows but keeps the table.
        openHelper.delete();
    }


    private class SqliteHelper extends SQLiteOpenHelper {
        private String tableName = "";
        private SQLiteDatabase db;

        public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            this.tableName = name;
        }

        public SqliteHelper(Context context, String name, int version) {
            this(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Saves the handle passed to onCreate for close(); this runs only when the database
            // file is first created.
            this.db = db;
            db.execSQL("CREATE TABLE IF NOT EXISTS" + " " + "table_device_info" + " (" + "_id INT PRIMARY KEY,"
                    + "name TEXT," + "address TEXT," + "bondState INT," + "autoConnect INT"
                    + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // TODO update table

        }

        /**
         * 插入数据
         */
        public void insert(ContentValues values) {
            // The database is opened and closed around each single write.
            SQLiteDatabase db = getWritableDatabase();
            db.insert("table_device_info", null, values);
            db.close();
        }

        /**
         * 更新
         *
         * @param values      值
         * @param whereClause 条件
         * @param whereArgs   条件值
         */
        public void update(ContentValues values, String whereClause, String[] whereArgs) {
            SQLiteDatabase db = getWritableDatabase();
            db.update("table_device_info", values, whereClause, whereArgs);
            db.close();
        }

        /**
         * 删除数据
         */
        public void delete() {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("table_device_info", null, null);
            db.close();

        }

        public Cursor queryList() {
            SQLiteDatabase db = getReadableDatabase();
            // All-null arguments select every column and every row in storage order.
            return db.query("table_device_info", null, null, null, null, null, null, null);
        }

        @Override
        public void close() {
            // Closes only the handle saved in onCreate and does not call super.close().
            if (db != null)
                db.close();
        }
    }
}
