package com.selvinor.urdukeyboard.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the prediction database once so that it is made and seeded before the keyboard first
 * needs it. It works on the same database as {@link DBHandler}.
 */
public class DatabaseAccess {
    private static DatabaseAccess instance;

    private final DBHandler openHelper;
    private SQLiteDatabase database;

    private DatabaseAccess(Context context) {
        openHelper = new DBHandler(context);
    }

    public static synchronized DatabaseAccess getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseAccess(context.getApplicationContext());
        return instance;
    }

    public synchronized void open() {
        database = openHelper.getWritableDatabase();
    }

    public synchronized void close() {
        if (database != null) {
            openHelper.close();
            database = null;
        }
    }
}
