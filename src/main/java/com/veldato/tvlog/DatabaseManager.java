/*
 * Reference-counts one writable SQLite connection taken from the helper passed to
 * initializeInstance, which must run before getInstance. Each openDatabase raises the count and
 * reuses the open connection. Each closeDatabase lowers the count and closes the connection when
 * the count reaches zero. Both are synchronized on the instance, so the count stays consistent
 * across threads.
 */
package com.veldato.tvlog;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One shared connection to the event-log database for all threads: each openDatabase() is paired with a
 * closeDatabase(), and the connection closes when the last user is done.
 */
public final class DatabaseManager {
    private static DatabaseManager instance;
    private final SQLiteOpenHelper helper;
    private int openCounter;
    private SQLiteDatabase database;

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        // A later call with a different helper is ignored; the first helper is kept.
        if (instance == null) {
            instance = new DatabaseManager(helper);
        }
    }

    /** @throws IllegalStateException before initializeInstance */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // The connection is also reopened if it was closed from outside. For example, with a count
        // of 2 and a closed database, a fresh connection is fetched and the count becomes 3.
        if (openCounter == 0 || database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        openCounter++;
        return database;
    }

    public synchronized void closeDatabase() {
        // An unmatched close throws, rather than letting the count go negative.
        if (openCounter == 0) {
            throw new IllegalStateException("closeDatabase() without openDatabase()");
        }
        openCounter--;
        if (openCounter == 0 && database != null) {
            database.close();
            database = null;
        }
    }
}
