package com.selvavan.escort.avs.db;

import android.content.Context;

/** Opens athome.db, which creates or upgrades its tables through DatabaseHelper. */
public class DatabaseManager {
    private final Context context;

    private DatabaseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Holds only the context; DatabaseInitializer makes sure init runs once. */
    public static DatabaseManager getInstance(Context context) {
        return new DatabaseManager(context);
    }

    public void init() {
        new DatabaseProvider(context).getOpenHelper().getWritableDatabase();
    }
}
