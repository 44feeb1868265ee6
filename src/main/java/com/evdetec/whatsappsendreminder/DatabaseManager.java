package com.evdetec.whatsappsendreminder;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the one database that every crud class shares. Opens are counted, and the database is
 * closed when the last open is matched by a close.
 */
public class DatabaseManager {

    /**
     * Null until initializeInstance runs. getInstance hands back whatever is held.
     */
    private static DatabaseManager instance;
    private final SQLiteOpenHelper mDatabaseHelper;
    private int mOpenCounter;
    private SQLiteDatabase mDatabase;

    private DatabaseManager(SQLiteOpenHelper helper) {
        mDatabaseHelper = helper;
    }

    /**
     * Called once by the application at start; a later call replaces the helper.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        instance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    /**
     * Every call must be paired with closeDatabase. Only the first open of a round fetches the
     * database; later opens share it.
     */
    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter++;
        if (mOpenCounter == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Must match an earlier openDatabase. The database closes only when the count returns to zero.
     */
    public synchronized void closeDatabase() {
        mOpenCounter--;
        if (mOpenCounter == 0) {
            mDatabase.close();
        }
    }
}
