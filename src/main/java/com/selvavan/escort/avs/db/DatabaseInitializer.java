/*
 * Runs DatabaseManager's init once, when the first getInstance call builds the single instance;
 * later calls return that instance without running init again.
 */
package com.selvavan.escort.avs.db;

import android.content.Context;

public class DatabaseInitializer {
	private static DatabaseInitializer instance;
    private DatabaseInitializer(Context context) {
    	DatabaseManager.getInstance(context).init();
    }
 
    public static DatabaseInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseInitializer(context);
        }
 
        return instance;
    }
	

}
