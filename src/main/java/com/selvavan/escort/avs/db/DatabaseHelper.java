/*
 * Owns the SQLite schema of the local database. onCreate builds five tables (users, userOrder,
 * GroupItem, Group_username and push), and onUpgrade rebuilds each of them through migrateTable.
 * migrateTable copies a table's rows into memory, drops and recreates the table from the given
 * SQL, then writes the old values back for columns that still exist. This lets schema edits keep
 * data without per-version steps. The version passed to SQLiteOpenHelper decides when onUpgrade
 * runs, and the two-argument constructor uses DATABASE_VERSION.
 */
package com.selvavan.escort.avs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Type names such as int(2) and LONG(20) are accepted by SQLite, which maps them to type
        // affinities and does not enforce the widths.
        db.execSQL("create table users"
                +"("
                +"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"serv_type int(2),"
                +"serv_cid LONG(20),"
                +"servname varchar(32),"
                +"name varchar(32),"
                +"password varchar(20),"
                +"app_version varchar(20),"
                +"bind_flag varchar(10),"
                +"bind_by_self varchar(10),"
                +"ptype varchar(10),"
                +"poid varchar(10),"
                +"cloud_expireday varchar(30),"
                +"cloud_renewexpireday varchar(30)"
                +");");
        // userOrder has no primary key, so duplicate rows are allowed.
        db.execSQL("create table userOrder(" + "orderId varchar(50)," + "payId varchar(1024),"
                + "account varchar(30)," + "avscid varchar(20)," + "payplatform varchar(20)"
                + ")");

        // GroupItem and Group_username use create if not exists, so running this SQL again on an
        // existing table does nothing.
        db.execSQL("create table if not exists GroupItem("
                        + "group_item_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "group_id INTEGER,"
                        + "group_item_cid varchar(30),"
                        + "group_item_cameraid INTEGER,"
                        + "group_item_streamid INTEGER"
                        + ");");

        db.execSQL("create table if not exists Group_username("
                + "group_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_name varchar(30),"
                + "username varchar(30)"
                + ");");
        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite assigns the rowid when none
        // is given.
        db.execSQL("CREATE TABLE push("
                +"id INTEGER PRIMARY KEY,"
                +"taskid TEXT," +
                "messageid TEXT," +
                "data TEXT," +
                "havegif INTEGER," +
                "type TEXT," +
                "servercid TEXT," +
                "name TEXT," +
                "createtime TEXT," +
                "alert TEXT," +
                "badge TEXT," +
                "sound TEXT," +
                "data1 TEXT," +
                "data2 TEXT," +
                "data3 TEXT," +
                "data4 TEXT" +
                ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade rebuilds all five tables, whatever oldVersion and newVersion are. The SQL
        // passed here must match onCreate, or a fresh install and an upgraded install end up with
        // different schemas.
        migrateTable(db, "users", "create table users"
                +"("
                +"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"serv_type int(2),"
                +"serv_cid LONG(20),"
                +"servname varchar(32),"
                +"name varchar(32),"
                +"password varchar(20),"
                +"app_version varchar(20),"
                +"bind_flag varchar(10),"
                +"bind_by_self varchar(10),"
                +"ptype varchar(10),"
                +"poid varchar(10),"
                +"cloud_expireday varchar(30),"
                +"cloud_renewexpireday varchar(30)"
                +");");
        migrateTable(db, "userOrder", "create table userOrder(" + "orderId varchar(50)," + "payId varchar(1024),"
                + "account varchar(30)," + "avscid varchar(20)," + "payplatform varchar(20)"
                + ")");
        migrateTable(db, "Group_username", "create table if not exists Group_username("
                + "group_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_name varchar(30),"
                + "username varchar(30)"
                + ");");
        migrateTable(db, "GroupItem", "create table if not exists GroupItem("
                + "group_item_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id INTEGER,"
                + "group_item_cid varchar(30),"
                + "group_item_cameraid INTEGER,"
                + "group_item_streamid INTEGER"
                + ");");
        migrateTable(db, "push", "CREATE TABLE push("
                +"id INTEGER PRIMARY KEY,"
                +"taskid TEXT," +
                "messageid TEXT," +
                "data TEXT," +
                "havegif INTEGER," +
                "type TEXT," +
                "servercid TEXT," +
                "name TEXT," +
                "createtime TEXT," +
                "alert TEXT," +
                "badge TEXT," +
                "sound TEXT," +
                "data1 TEXT," +
                "data2 TEXT," +
                "data3 TEXT," +
                "data4 TEXT" +
                ")");

    }

    // Reads all rows, recreates the table and writes back the values of the columns that still exist.
    private void migrateTable(SQLiteDatabase db, String tableName, String sql) {
        Cursor cursor = null;
        // All rows are held in memory as maps from column name to string, so memory use during an
        // upgrade grows with the table's size.
        List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
        // If the table does not exist, rawQuery throws and the catch block creates it; for
        // example, a database from before push existed gains an empty push table.
        try{cursor = db.rawQuery("select * from " + tableName, null);
            List<String> columnsList = null;
            if (cursor != null) {
                columnsList = Arrays.asList(cursor.getColumnNames());
            }
            while (cursor.moveToNext()) {
                HashMap<String, String> value = new HashMap<String, String>();
                for (String columnName : columnsList) {
                    // Every value is read with getString, so numbers are copied as text, and the
                    // column affinity applies again when they are inserted.
                    value.put(columnName,
                            cursor.getString(cursor.getColumnIndex(columnName)));
                }
                dataList.add(value);
            }
            // The first cursor is closed before the table is dropped, then nulled so that finally
            // does not close it a second time.
            cursor.close();
            cursor = null;
            // The rows are already copied into dataList, so dropping the table loses nothing still
            // needed.
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL(sql);
            // Queried only to learn the new column names; the new table is empty at this point.
            cursor = db.rawQuery("select * from " + tableName, null);
            if (cursor != null) {
                columnsList = Arrays.asList(cursor.getColumnNames());
            }
            // Only columns present in both the old row and the new table are copied. Example: old
            // users row {_id=5, name=a, oldcol=x} with new columns _id, name, poid inserts _id=5
            // and name=a; poid stays NULL and oldcol is dropped.
            for (HashMap<String, String> t : dataList) {
                ContentValues cv = new ContentValues();
                for (String columnName : columnsList) {
                    String value = t.get(columnName);
                    if (t.containsKey(columnName)) {
                        // Null values are left out rather than put, so the column takes its
                        // default on insert.
                        if (value != null) {
                            cv.put(columnName, value);
                        }
                    }
                }
                // _id is copied like any other column, so existing ids keep their values after the
                // rebuild.
                db.insert(tableName, null, cv);

            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, including a missing table, the create SQL is run, so a missing table
            // gets created.
            db.execSQL(sql);
        } finally {
            // Covers the second cursor and any cursor left open when an exception interrupted the
            // copy.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Uses DATABASE_VERSION, so raising that constant is what triggers onUpgrade on existing
     * installs.
     */
    public DatabaseHelper(Context context, String name) {
        this(context, name, DATABASE_VERSION);

    }

    /**
     * Passes a null cursor factory, so SQLite uses its default cursors.
     */
    public DatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    /**
     * SQLiteOpenHelper compares this with the version stored in the database file, and a higher
     * value runs onUpgrade.
     */
    private static final int DATABASE_VERSION = 15;

}
