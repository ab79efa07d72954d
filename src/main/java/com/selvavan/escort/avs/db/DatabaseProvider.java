/*
 * Supplies a DatabaseHelper for the file athome.db, along with a UriMatcher and a column
 * projection map for the users table.
 */
package com.selvavan.escort.avs.db;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class DatabaseProvider {

    public static final UriMatcher uriMatcher;
    public static final int USERS = 1;
    public static final int ID = 2;
    /**
     * Static, so each new DatabaseProvider replaces the helper that every instance returns from
     * getOpenHelper.
     */
    private static DatabaseHelper dbHelper;
    public static HashMap<String, String> projectionMap;
    static{
        uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.taltavik.athome.generic.InfoProvider", "users", USERS);
        uriMatcher.addURI("com.taltavik.athome.generic.InfoProvider", "users/#", ID);
        // Maps each users column to itself, covering every column DatabaseHelper creates for that
        // table.
        projectionMap = new HashMap<String, String>();
        projectionMap.put("_id","_id");
        projectionMap.put("name","name");
        projectionMap.put("password","password");
        projectionMap.put("servname","servname");
        projectionMap.put("serv_cid","serv_cid");
        projectionMap.put("serv_type","serv_type");
        projectionMap.put("app_version","app_version");
        projectionMap.put("bind_flag","bind_flag");
        projectionMap.put("bind_by_self","bind_by_self");
        projectionMap.put("ptype","ptype");
        projectionMap.put("poid","poid");
        projectionMap.put("cloud_expireday","cloud_expireday");
        projectionMap.put("cloud_renewexpireday","cloud_renewexpireday");
    }

    public DatabaseProvider(Context context) {
        dbHelper = new DatabaseHelper(context, "athome.db");
    }

    public SQLiteOpenHelper getOpenHelper()
    {
        return dbHelper;   
    }


}
