/*
 * Room database exposing five DAOs through one lazily built, process-wide instance guarded by
 * double-checked locking. Before building, it deletes empty shm/wal side files and picks a journal
 * mode from the SDK level. It then opens the writable database at once, so disk problems appear
 * inside getDatabase. Storage errors switch to an in-memory database, and any other error is
 * rethrown.
 */
package com.veldato.ralnono.dao

import android.content.Context
import app.cache.ActivityTriggerRspDao
import app.cache.AdMaterialDao
import app.cache.DbExecutors
import app.cache.EpisodeWatchHistoryDao
import app.cache.HomeChannelDao
import app.cache.SearchHistoryDao
import app.device.DbWriteGuard
import app.device.appContext
import com.blankj.utilcode.util.LogUtils
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class AppDatabase : RoomDatabase() {

    abstract fun getPageDao(): HomeChannelDao

    abstract fun getKeyDao(): EpisodeWatchHistoryDao

    abstract fun getRecordDao(): AdMaterialDao
    abstract fun getTaskDao(): ActivityTriggerRspDao

    abstract fun getSettingDao(): SearchHistoryDao

    companion object {

        private const val DB_NAME = "ralnono.db"

        /**
         * Volatile so that a thread taking the unlocked fast path sees a fully published instance.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Opens the on-disk database; on a storage error falls back to an in-memory one.
         */
        fun getDatabase(): AppDatabase {
            // The first check skips the lock once the instance exists. The second check inside
            // synchronized stops two racing threads from both building a database.
            return instance ?: synchronized(this) {
                instance ?: run {
                    val appContext = appContext()
                    val newInstance: AppDatabase = try {
                        // Runs before Room touches the files. Its own failures are logged and
                        // swallowed, so cleanup can never block opening.
                        sanitizeWalFiles(appContext, DB_NAME)
                        Room.databaseBuilder(appContext, AppDatabase::class.java, DB_NAME)
                        .setQueryExecutor(DbExecutors.queryExecutor)
                        .setTransactionExecutor(DbExecutors.transactionExecutor)
                        .setJournalMode(resolveJournalMode())
                        .fallbackToDestructiveMigration()
                        .build().also { db ->
                            // Open the writable database now; close the instance if that fails.
                            try {
                                // Room opens lazily. Touching writableDatabase forces the open
                                // now, so a disk failure reaches the catch below instead of the
                                // first query.
                                db.openHelper.writableDatabase
                            } catch (openError: Throwable) {
                                // Wrapped in runCatching so that a failing close cannot replace
                                // the original open error.
                                runCatching { db.close() }
                                throw openError
                            }
                        }
                    } catch (e: Throwable) {
                        // Only storage errors fall back. For anything else instance stays null, so
                        // the next call tries the disk again.
                        if (!DbWriteGuard.isStorageError(e)) {
                            throw e
                        }
                        DbWriteGuard.logWriteFailure("AppDatabase#openDiskDb", e)
                        LogUtils.w("AppDatabase", "disk db unavailable, fallback to in-memory db")
                        // Keeps the app working, but its data lives only in this process. It has
                        // no journal mode setting and no destructive-migration fallback.
                        Room.inMemoryDatabaseBuilder(
                            appContext,
                            AppDatabase::class.java
                        )
                            .setQueryExecutor(DbExecutors.queryExecutor)
                            .setTransactionExecutor(DbExecutors.transactionExecutor)
                            .build()
                    }
                    // Once stored, even the in-memory fallback is kept, and the disk is not
                    // retried in this process.
                    instance = newInstance
                    instance!!
                }
            }
        }

        internal fun resolveJournalMode(sdkInt: Int = android.os.Build.VERSION.SDK_INT): RoomDatabase.JournalMode {
            // Example: sdkInt 19 gives TRUNCATE and sdkInt 21 gives AUTOMATIC, which leaves the
            // choice to Room. The parameter lets tests pass any level.
            return if (sdkInt < 21) RoomDatabase.JournalMode.TRUNCATE else RoomDatabase.JournalMode.AUTOMATIC
        }

        /**
         * Removes 0-byte shm/wal files, and before API 21 any shm file.
         */
        internal fun sanitizeWalFiles(
            context: Context,
            dbName: String,
            sdkInt: Int = android.os.Build.VERSION.SDK_INT,
        ) {
            // Any exception from the file checks or deletes is caught and logged by onFailure
            // below.
            runCatching {
                val shm = context.getDatabasePath("$dbName-shm")
                val wal = context.getDatabasePath("$dbName-wal")
                // A 0-byte ralnono.db-shm is deleted. A non-empty one is kept on API 21 and above.
                if (shm != null && shm.exists() && shm.length() == 0L) {
                    LogUtils.w(
                        "AppDatabase",
                        "deleting 0-byte corrupt shm file: ${shm.absolutePath}"
                    )
                    shm.delete()
                }
                if (wal != null && wal.exists() && wal.length() == 0L) {
                    LogUtils.w(
                        "AppDatabase",
                        "deleting 0-byte corrupt wal file: ${wal.absolutePath}"
                    )
                    wal.delete()
                }
                // Before API 21 the database opens in TRUNCATE journal mode;
                // remove any leftover shm file, empty or not.
                if (sdkInt < 21 && shm != null && shm.exists()) {
                    LogUtils.w(
                        "AppDatabase",
                        "cleaning legacy shm file before opening in TRUNCATE mode: ${shm.absolutePath}"
                    )
                    shm.delete()
                }
            }.onFailure {
                LogUtils.w(
                    "AppDatabase",
                    "sanitizeWalFiles failed: ${it.message}"
                )
            }
        }

    }

}
