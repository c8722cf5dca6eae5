/*
 * Stores log entries in a local SQLite table and reads, counts and deletes them through one shared
 * instance. createDB must run before the data methods, because it registers the open helper with
 * DatabaseManager that they open through. Each data method opens the database through
 * safeOpenDatabase, runs one query or one transaction, and closes it again in a finally block, so
 * no connection is held between calls. Failures are caught and logged rather than thrown.
 * Storage-full errors are told apart so they are logged as warnings rather than errors.
 */
package com.veldato.tvlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.LogUtils;
import com.veldato.tvlog.bean.LogInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

public class DotDBUtils {
    /**
     * Static, so once any instance has created the database, later createDB calls do nothing for
     * the rest of the process.
     */
    private static boolean isDBInitialized = false;
    /**
     * Used both as the database file name and as the name of its only table.
     */
    private String DB_NAME = "tvbclog";
    private static String TAG = "DotDBUtils";
    private int DB_VERSION = 1;
    private static DotDBUtils dbUtils;
    /**
     * Holds one permit, so at most one insertAllArrList transaction on this instance runs at a
     * time; a second caller blocks in acquire until the first releases.
     */
    private Semaphore semaphoreTransaction = new Semaphore(1);

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static DotDBUtils getInstance() {
        if (dbUtils == null) {
            dbUtils = new DotDBUtils();
        }
        return dbUtils;
    }

    public void createDB(Context context) {
        if (isDBInitialized) {
            return;
        }
        // The helper only creates the table on first open; onUpgrade is empty, so raising
        // DB_VERSION would leave the existing table unchanged.
        DatabaseManager.initializeInstance(new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Columns are an auto-increment id key, type, log text and time; the table name
                // comes from DB_NAME, matching the name the delete and query calls use.
                db.execSQL("create table if not exists " + DB_NAME
                        + "(id integer primary key autoincrement,type integer,log text,time long)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });
        // Set only after the helper is registered, so an exception from initializeInstance leaves
        // the flag false and a later call can try again.
        isDBInitialized = true;
        LogUtils.iTag(TAG, "create tvbclogdb");
    }

    /**
     * Deletes every row whose time equals each given value; each value opens and closes the
     * database on its own, and the per-value counts are dropped.
     */
    public void deleteByTime(Long[] ids) {
        for (int i = 0; i < ids.length; i++) {
            deleteDataByTime(ids[i]);
        }
    }

    /**
     * Walks the cause chain (up to 8 levels) looking for a "disk full" or disk I/O failure.
     */
    private static boolean isStorageFullException(Throwable throwable) {
        Throwable current = throwable;
        int depth = 0;
        // The depth cap of 8 bounds the walk, which also ends a cause chain that loops back on
        // itself.
        while (current != null && depth < 8) {
            if (current instanceof SQLiteFullException || current instanceof SQLiteDiskIOException) {
                return true;
            }
            if (current instanceof SQLiteException) {
                String message = current.getMessage();
                // A null message becomes empty, so the substring checks below simply fail instead
                // of throwing.
                String lowerCase = message == null ? "" : message.toLowerCase(Locale.ROOT);
                // Catches storage errors that arrive as a generic or wrapped SQLiteException by
                // matching known message text, case-insensitively.
                if (lowerCase.contains("database or disk is full")
                        || lowerCase.contains("sqlitediskioexception")
                        || lowerCase.contains("sqlite_full")
                        || lowerCase.contains("disk i/o error")
                        || lowerCase.contains("no space left on device")) {
                    return true;
                }
            }
            current = current.getCause();
            depth++;
        }
        return false;
    }

    private void safeCloseCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (Exception e) {
            LogUtils.wTag(TAG, "cursor close skipped: " + e.getMessage());
        }
    }

    private void safeCloseDatabase() {
        try {
            DatabaseManager.getInstance().closeDatabase();
        } catch (IllegalStateException e) {
            LogUtils.wTag(TAG, "safeCloseDatabase: " + e.getMessage());
        } catch (Exception e) {
            LogUtils.eTag(TAG, "safeCloseDatabase failed", e);
        }
    }

    /**
     * Returns true only when a transaction was started and endTransaction completed; false means
     * there was nothing to end or the end failed, and insertAllArrList reports both as failure.
     */
    private boolean safeEndTransaction(SQLiteDatabase db, boolean inTransaction) {
        if (!inTransaction || db == null) {
            return false;
        }
        try {
            db.endTransaction();
            return true;
        } catch (Exception e) {
            LogUtils.wTag(TAG, "endTransaction skipped: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns null instead of throwing. IllegalStateException is logged as an uninitialized
     * database, storage-full errors as a warning and anything else as an error, each only when
     * DotLogUtil.isLoggable() allows.
     */
    private SQLiteDatabase safeOpenDatabase() {
        try {
            return DatabaseManager.getInstance().openDatabase();
        } catch (IllegalStateException e) {
            if (DotLogUtil.isLoggable()) {
                LogUtils.wTag(TAG, "Database not initialized, db operation skipped: " + e.getMessage());
            }
        } catch (Exception e) {
            if (isStorageFullException(e)) {
                if (DotLogUtil.isLoggable()) {
                    LogUtils.wTag(TAG, "openDatabase skipped: storage full.");
                }
            } else if (DotLogUtil.isLoggable()) {
                LogUtils.eTag(TAG, "openDatabase failed", e);
            }
        }
        return null;
    }

    public void deleteDataById(long id) {
        SQLiteDatabase db = safeOpenDatabase();
        if (db == null) {
            return;
        }
        try {
            // Removes the row with this primary key, so deleteID is 0 or 1.
            int deleteID = db.delete(DB_NAME,
                    LogInfo.COLUMN_ID + " = ?",
                    new String[]{String.valueOf(id)});
            if (DotLogUtil.isLoggable()) {
                LogUtils.iTag(TAG, "deleted BY ID==============" + deleteID);
            }
        } catch (Exception e) {
            if (DotLogUtil.isLoggable()) {
                LogUtils.wTag(TAG, "deleteDataById skipped: " + e.getMessage());
            }
        } finally {
            safeCloseDatabase();
        }
    }

    /**
     * Returns the number of rows whose time equals the argument, which can be more than one;
     * returns 0 when the database cannot be opened or the delete fails.
     */
    public int deleteDataByTime(long time) {
        SQLiteDatabase db = safeOpenDatabase();
        if (db == null) {
            return 0;
        }
        int deleteID = 0;
        try {
            deleteID = db.delete(DB_NAME,
                    LogInfo.COLUMN_TIME + " = ?",
                    new String[]{String.valueOf(time)});
            if (DotLogUtil.isLoggable()) {
                LogUtils.iTag(TAG, "deleted==============" + deleteID);
            }
        } catch (Exception e) {
            if (DotLogUtil.isLoggable()) {
                LogUtils.wTag(TAG, "deleteDataByTime skipped: " + e.getMessage());
            }
        } finally {
            safeCloseDatabase();
        }
        return deleteID;
    }

    public void deleteLogInfos(long[] ids) {
        for (int i = 0; i < ids.length; i++) {
            deleteDataById(ids[i]);
        }
    }

    public int getLogInfoCount() {
        SQLiteDatabase db = safeOpenDatabase();
        if (db == null) {
            return 0;
        }
        try {
            // queryNumEntries returns a long; the cast to int keeps only its low 32 bits.
            long count = DatabaseUtils.queryNumEntries(db, DB_NAME);
            if (DotLogUtil.isLoggable()) {
                LogUtils.iTag(TAG, "get DB COUNT:" + count);
            }
            return (int) count;
        } catch (Exception e) {
            if (DotLogUtil.isLoggable()) {
                LogUtils.wTag(TAG, "getLogInfoCount skipped: " + e.getMessage());
            }
        } finally {
            safeCloseDatabase();
        }
        return 0;
    }

    public ArrayList<LogInfo> getLogInfos() {
        SQLiteDatabase db = safeOpenDatabase();
        if (db == null) {
            return new ArrayList<>();
        }
        ArrayList<LogInfo> logInfos = new ArrayList<>();
        Cursor cursor = null;
        try {
            // No selection or ordering, so all rows come back in whatever order SQLite returns
            // them.
            cursor = db.query(DB_NAME, null, null, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndex(LogInfo.COLUMN_TYPE));
                String log = cursor.getString(cursor.getColumnIndex(LogInfo.COLUMN_LOG));
                long time = cursor.getLong(cursor.getColumnIndex(LogInfo.COLUMN_TIME));
                // The stored time fills both the first and last constructor arguments; the id
                // column is not read.
                LogInfo logInfo = new LogInfo(time, type, log, time);
                logInfos.add(logInfo);
                LogUtils.iTag(TAG, "getLogInfos=" + logInfo.toString());
            }
        } catch (Exception e) {
            // If reading fails partway through, the rows read so far are still returned.
            e.printStackTrace();
        } finally {
            safeCloseCursor(cursor);
            safeCloseDatabase();
        }
        return logInfos;
    }

    /**
     * Inserts all entries in one transaction; returns true only if the transaction
     * was marked successful and then ended cleanly.
     */
    public boolean insertAllArrList(ArrayList<LogInfo> logInfos) {
            // The database is opened before the semaphore is taken, so several callers may hold it
            // open while waiting for the permit.
            SQLiteDatabase db = safeOpenDatabase();
            if (db == null) {
                return false;
            }
            boolean success = false;
            boolean transactionStarted = false;
            boolean transactionEnded = false;
            boolean semaphoreAcquired = false;
            try {
                // If the database is not open, no transaction runs and the method returns false.
                if (db.isOpen()) {
                    // An InterruptedException here is caught below with semaphoreAcquired still
                    // false, so the finally block does not release a permit that was never taken.
                    semaphoreTransaction.acquire();
                    semaphoreAcquired = true;
                    db.beginTransaction();
                    transactionStarted = true;
                    for (LogInfo logInfo : logInfos) {
                        ContentValues values = new ContentValues();
                        values.put(LogInfo.COLUMN_TYPE, logInfo.getType());
                        values.put(LogInfo.COLUMN_LOG, logInfo.getLog());
                        values.put(LogInfo.COLUMN_TIME, logInfo.getTime());
                        // insert returns -1 for a failed row rather than throwing, so such a row
                        // does not roll back the others.
                        long insertid = db.insert(DB_NAME, null, values);
                        if (DotLogUtil.isLoggable()) {
                            LogUtils.iTag(TAG, "inserted==============" + insertid);
                        }
                    }
                    // Reached only when every loop step finished; an exception before this leaves
                    // the transaction unmarked, so endTransaction rolls back every insert of this
                    // call.
                    db.setTransactionSuccessful();
                    success = true;
                }
            } catch (Exception e) {
                if (DotLogUtil.isLoggable()) {
                    LogUtils.wTag(TAG, "insertAllArrList skipped: " + e.getMessage());
                }
            } finally {
                // The transaction ends first, then the database closes, then the permit is
                // released, so the next caller's transaction starts only after this one has
                // finished.
                transactionEnded = safeEndTransaction(db, transactionStarted);
                safeCloseDatabase();
                if (semaphoreAcquired) {
                    semaphoreTransaction.release();
                }
            }
            // Example: three entries that are committed and ended cleanly give true; if the second
            // insert throws, success stays false, the rollback runs and the method returns false.
            return success && transactionEnded;
    }

    public List<LogInfo> getLogInfos(int count) {
        SQLiteDatabase db = safeOpenDatabase();
        if (db == null) {
            return new ArrayList<>();
        }
        ArrayList<LogInfo> logInfos = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The count becomes the query's LIMIT; 50, for example, returns at most 50 rows, in no
            // specified order.
            String limit = String.valueOf(count);
            cursor = db.query(DB_NAME, null, null, null, null, null, null, limit);
            while (cursor != null && cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndex(LogInfo.COLUMN_TYPE));
                String log = cursor.getString(cursor.getColumnIndex(LogInfo.COLUMN_LOG));
                long time = cursor.getLong(cursor.getColumnIndex(LogInfo.COLUMN_TIME));
                LogInfo logInfo = new LogInfo(time, type, log, time);
                logInfos.add(logInfo);
                LogUtils.iTag(TAG, "getLogInfos=" + logInfo.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            safeCloseCursor(cursor);
            safeCloseDatabase();
        }
        return logInfos;
    }

}
