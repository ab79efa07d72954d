package com.selvavan.escort.avs.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.db.DatabaseInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initializerCreatesTheTables() {
        DatabaseInitializer.getInstance(app);

        SQLiteDatabase db = open();
        assertEquals(15, db.getVersion());
        for (String table : new String[] {"users", "userOrder", "GroupItem", "Group_username", "push"}) {
            Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name=?", new String[] {table});
            assertTrue(table, c.moveToFirst());
            c.close();
        }
        db.close();
    }

    @Test
    public void upgradeKeepsTheColumnsBothVersionsHave() {
        File file = app.getDatabasePath("athome.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table users(_id INTEGER PRIMARY KEY AUTOINCREMENT, name varchar(32), gone TEXT)");
        old.execSQL("insert into users(_id, name, gone) values (7, 'ann', 'x')");
        old.setVersion(14);
        old.close();

        DatabaseInitializer.getInstance(app);

        SQLiteDatabase db = open();
        assertEquals(15, db.getVersion());
        Cursor c = db.rawQuery("select * from users", null);
        List<String> columns = Arrays.asList(c.getColumnNames());
        assertTrue(columns.contains("cloud_renewexpireday"));
        assertFalse(columns.contains("gone"));
        assertTrue(c.moveToFirst());
        assertEquals(7, c.getInt(c.getColumnIndex("_id")));
        assertEquals("ann", c.getString(c.getColumnIndex("name")));
        c.close();
        Cursor push = db.rawQuery("select * from push", null);
        assertEquals(0, push.getCount());
        push.close();
        db.close();
    }

    private SQLiteDatabase open() {
        return SQLiteDatabase.openDatabase(app.getDatabasePath("athome.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }
}
