/*
 * Defines the SQLite schema for five tables (HomeChannel, SearchHistory, EpisodeWatchHistory,
 * ActivityTriggerRsp, Material) and hands out one shared DAO object per table. Room builds the
 * open helper through createOpenHelper. Its delegate creates the tables on a fresh database, drops
 * them on destructive migration, and checks the stored schema against the expected one. On open it
 * also records the database and starts invalidation tracking. The DAO getters create each
 * implementation lazily, once, passing this database to it. The five table names recur in
 * createAllTables, dropAllTables, onValidateSchema, clearAllTables and createInvalidationTracker,
 * so adding or renaming a table means editing every one of them.
 */
package com.veldato.ralnono.dao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.cache.AdMaterialDao;
import app.cache.ActivityTriggerRspDao;
import app.cache.ActivityTriggerRspDaoImpl;
import app.cache.EpisodeWatchHistoryDao;
import app.cache.EpisodeWatchHistoryDaoImpl;
import app.cache.HomeChannelDao;
import app.cache.HomeChannelDaoImpl;
import app.cache.MaterialDaoImpl;
import app.cache.SearchHistoryDao;
import app.cache.SearchHistoryDaoImpl;

/**
 * Implements the abstract DAO getters of AppDatabase and the schema hooks Room needs to open,
 * validate and clear the database.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each of the five cached DAO fields stays null until its getter first runs. Being volatile
     * lets the getter's unsynchronized null check see an instance that another thread published
     * inside the lock.
     */
    public volatile HomeChannelDao _homeChannelDao;

    public volatile SearchHistoryDao _searchHistoryDao;

    public volatile EpisodeWatchHistoryDao _episodeWatchHistoryDao;

    public volatile ActivityTriggerRspDao _activityTriggerRspDao;

    /**
     * Declared as AdMaterialDao but filled with a MaterialDaoImpl by getRecordDao.
     */
    public volatile AdMaterialDao _materialDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The first hash passed below must equal the identity_hash inserted into room_master_table
        // in createAllTables. Any schema change must update both strings together with the CREATE statements and
        // the expected columns in onValidateSchema.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
            // Room uses version 6 and the two hash strings passed after this delegate to decide
            // whether the database on disk needs creating, migrating or only validating.
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // IF NOT EXISTS lets createAllTables run against a file that already holds the
                // table without failing. The text key cId allows one row per channel id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HomeChannel` (`cId` TEXT NOT NULL, `currPage` INTEGER NOT NULL, `totalPage` INTEGER NOT NULL, `channelContent` TEXT NOT NULL, PRIMARY KEY(`cId`))");
                // One row per keyword, since searchKeyWord is the primary key. Inserting a keyword
                // that is already present conflicts with the existing row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchHistory` (`searchKeyWord` TEXT NOT NULL, `lastUpdateTime` INTEGER NOT NULL, PRIMARY KEY(`searchKeyWord`))");
                // Keyed by the text episodeNo, so each episode has at most one history row. Every
                // column is NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `EpisodeWatchHistory` (`episodeNo` TEXT NOT NULL, `hisDuration` INTEGER NOT NULL, `totalDuration` INTEGER NOT NULL, `episodeNum` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `episodeJsonContent` TEXT NOT NULL, `videoType` TEXT NOT NULL, PRIMARY KEY(`episodeNo`))");
                // The key is (id, msgType), so one id may appear once per msgType. triggerPoint,
                // remarks and triggerName are the only nullable columns, matching the false flags
                // in onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ActivityTriggerRsp` (`id` INTEGER NOT NULL, `triggerPoint` TEXT, `msgType` INTEGER NOT NULL, `remarks` TEXT, `triggerName` TEXT, PRIMARY KEY(`id`, `msgType`))");
                // Three-column key. Its order (id, putPosition, pageType) must match the key
                // positions 1, 2 and 3 given in onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Material` (`id` INTEGER NOT NULL, `putPosition` INTEGER NOT NULL, `adId` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `materialName` TEXT NOT NULL, `materialType` INTEGER NOT NULL, `pageType` INTEGER NOT NULL, `pageUrl` TEXT NOT NULL, `seq` INTEGER NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`id`, `putPosition`, `pageType`))");
                // room_master_table holds the schema identity that Room reads back on later opens
                // to detect a schema mismatch.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps a single row, so running this again
                // overwrites the hash instead of adding a second row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '252e5c6a3d303d69dfe55ad2c62e9d4a')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                // The tables have no foreign keys (each validation block expects an empty
                // foreign-key set), so the drop order does not matter.
                _db.execSQL("DROP TABLE IF EXISTS `HomeChannel`");
                _db.execSQL("DROP TABLE IF EXISTS `SearchHistory`");
                _db.execSQL("DROP TABLE IF EXISTS `EpisodeWatchHistory`");
                _db.execSQL("DROP TABLE IF EXISTS `ActivityTriggerRsp`");
                _db.execSQL("DROP TABLE IF EXISTS `Material`");
                // mCallbacks may be null. The listeners are then skipped, and the tables are still dropped.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        // Listeners run after all five tables are gone. Room then rebuilds the
                        // schema through createAllTables, so listeners see an empty database.
                        AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase _db) {
                // Runs only when the database is first created, after createAllTables, so
                // listeners can insert seed rows into the new tables.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                // mDatabase is assigned before invalidation tracking starts and before the open
                // listeners run, so both of them work with this connection.
                AppDatabase_Impl.this.mDatabase = _db;
                // Sets up change tracking on this connection for the tables named in
                // createInvalidationTracker. Without it, observers of those tables would not hear
                // of writes.
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
                // Clears full-text sync triggers before migrations run. The shadow-table map in
                // createInvalidationTracker is empty, so no FTS tables are declared here.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares each table's expected schema with the one read from the database
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                // In each table block, the map capacity equals the column count. The third
                // argument of Column mirrors NOT NULL. The fourth gives the column's position in the
                // PRIMARY KEY (1-based, 0 when the column is not a key).
                final HashMap<String, TableInfo.Column> _columnsHomeChannel = new HashMap<String, TableInfo.Column>(4);
                // Example: cId is TEXT, true means NOT NULL, and 1 makes it the first and only key
                // column, matching PRIMARY KEY(`cId`) in createAllTables.
                _columnsHomeChannel.put("cId", new TableInfo.Column("cId", "TEXT", true, 1, null, 1));
                _columnsHomeChannel.put("currPage", new TableInfo.Column("currPage", "INTEGER", true, 0, null, 1));
                _columnsHomeChannel.put("totalPage", new TableInfo.Column("totalPage", "INTEGER", true, 0, null, 1));
                _columnsHomeChannel.put("channelContent", new TableInfo.Column("channelContent", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHomeChannel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHomeChannel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHomeChannel = new TableInfo("HomeChannel", _columnsHomeChannel, _foreignKeysHomeChannel, _indicesHomeChannel);
                // Reads the table's actual columns, foreign keys and indices from the opened
                // database for comparison.
                final TableInfo _existingHomeChannel = TableInfo.read(_db, "HomeChannel");
                // Validation stops at the first table that differs and returns false with the
                // expected and found descriptions. Room then refuses to open the database with
                // that message.
                if (!_infoHomeChannel.equals(_existingHomeChannel)) {
                    return new RoomOpenHelper.ValidationResult(false, "HomeChannel(com.veldato.ralnono.dao.HomeChannel).\n"
                            + " Expected:\n" + _infoHomeChannel + "\n"
                            + " Found:\n" + _existingHomeChannel);
                }
                final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(2);
                // searchKeyWord gets key position 1 because it alone forms the primary key.
                _columnsSearchHistory.put("searchKeyWord", new TableInfo.Column("searchKeyWord", "TEXT", true, 1, null, 1));
                _columnsSearchHistory.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSearchHistory = new TableInfo("SearchHistory", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
                final TableInfo _existingSearchHistory = TableInfo.read(_db, "SearchHistory");
                if (!_infoSearchHistory.equals(_existingSearchHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "SearchHistory(com.veldato.ralnono.dao.SearchHistory).\n"
                            + " Expected:\n" + _infoSearchHistory + "\n"
                            + " Found:\n" + _existingSearchHistory);
                }
                final HashMap<String, TableInfo.Column> _columnsEpisodeWatchHistory = new HashMap<String, TableInfo.Column>(7);
                // episodeNo gets position 1, and the six other columns get 0 because they are
                // outside the key.
                _columnsEpisodeWatchHistory.put("episodeNo", new TableInfo.Column("episodeNo", "TEXT", true, 1, null, 1));
                _columnsEpisodeWatchHistory.put("hisDuration", new TableInfo.Column("hisDuration", "INTEGER", true, 0, null, 1));
                _columnsEpisodeWatchHistory.put("totalDuration", new TableInfo.Column("totalDuration", "INTEGER", true, 0, null, 1));
                _columnsEpisodeWatchHistory.put("episodeNum", new TableInfo.Column("episodeNum", "INTEGER", true, 0, null, 1));
                _columnsEpisodeWatchHistory.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0, null, 1));
                _columnsEpisodeWatchHistory.put("episodeJsonContent", new TableInfo.Column("episodeJsonContent", "TEXT", true, 0, null, 1));
                _columnsEpisodeWatchHistory.put("videoType", new TableInfo.Column("videoType", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEpisodeWatchHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEpisodeWatchHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEpisodeWatchHistory = new TableInfo("EpisodeWatchHistory", _columnsEpisodeWatchHistory, _foreignKeysEpisodeWatchHistory, _indicesEpisodeWatchHistory);
                final TableInfo _existingEpisodeWatchHistory = TableInfo.read(_db, "EpisodeWatchHistory");
                if (!_infoEpisodeWatchHistory.equals(_existingEpisodeWatchHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "EpisodeWatchHistory(com.veldato.ralnono.dao.EpisodeWatchHistory).\n"
                            + " Expected:\n" + _infoEpisodeWatchHistory + "\n"
                            + " Found:\n" + _existingEpisodeWatchHistory);
                }
                final HashMap<String, TableInfo.Column> _columnsActivityTriggerRsp = new HashMap<String, TableInfo.Column>(5);
                _columnsActivityTriggerRsp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // triggerPoint is the first nullable column, so it is flagged false. This must
                // stay in step with the missing NOT NULL in the CREATE statement, or validation
                // fails on every open.
                _columnsActivityTriggerRsp.put("triggerPoint", new TableInfo.Column("triggerPoint", "TEXT", false, 0, null, 1));
                // msgType takes key position 2 because it comes second in PRIMARY KEY(`id`,
                // `msgType`), not because of its place among the columns.
                _columnsActivityTriggerRsp.put("msgType", new TableInfo.Column("msgType", "INTEGER", true, 2, null, 1));
                _columnsActivityTriggerRsp.put("remarks", new TableInfo.Column("remarks", "TEXT", false, 0, null, 1));
                _columnsActivityTriggerRsp.put("triggerName", new TableInfo.Column("triggerName", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysActivityTriggerRsp = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesActivityTriggerRsp = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoActivityTriggerRsp = new TableInfo("ActivityTriggerRsp", _columnsActivityTriggerRsp, _foreignKeysActivityTriggerRsp, _indicesActivityTriggerRsp);
                final TableInfo _existingActivityTriggerRsp = TableInfo.read(_db, "ActivityTriggerRsp");
                if (!_infoActivityTriggerRsp.equals(_existingActivityTriggerRsp)) {
                    return new RoomOpenHelper.ValidationResult(false, "ActivityTriggerRsp(com.veldato.ralnono.data.rsp.ActivityTriggerRsp).\n"
                            + " Expected:\n" + _infoActivityTriggerRsp + "\n"
                            + " Found:\n" + _existingActivityTriggerRsp);
                }
                final HashMap<String, TableInfo.Column> _columnsMaterial = new HashMap<String, TableInfo.Column>(10);
                _columnsMaterial.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // putPosition is the second key column, and it also happens to be the second
                // declared column.
                _columnsMaterial.put("putPosition", new TableInfo.Column("putPosition", "INTEGER", true, 2, null, 1));
                _columnsMaterial.put("adId", new TableInfo.Column("adId", "INTEGER", true, 0, null, 1));
                _columnsMaterial.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                _columnsMaterial.put("materialName", new TableInfo.Column("materialName", "TEXT", true, 0, null, 1));
                _columnsMaterial.put("materialType", new TableInfo.Column("materialType", "INTEGER", true, 0, null, 1));
                // pageType is the seventh declared column but the third key column, so its
                // position is 3. Key position follows the PRIMARY KEY clause, not column order.
                _columnsMaterial.put("pageType", new TableInfo.Column("pageType", "INTEGER", true, 3, null, 1));
                _columnsMaterial.put("pageUrl", new TableInfo.Column("pageUrl", "TEXT", true, 0, null, 1));
                _columnsMaterial.put("seq", new TableInfo.Column("seq", "INTEGER", true, 0, null, 1));
                _columnsMaterial.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMaterial = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMaterial = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMaterial = new TableInfo("Material", _columnsMaterial, _foreignKeysMaterial, _indicesMaterial);
                final TableInfo _existingMaterial = TableInfo.read(_db, "Material");
                if (!_infoMaterial.equals(_existingMaterial)) {
                    return new RoomOpenHelper.ValidationResult(false, "Material(com.veldato.ralnono.data.rsp.Material).\n"
                            + " Expected:\n" + _infoMaterial + "\n"
                            + " Found:\n" + _existingMaterial);
                }
                // Reached only when all five tables matched, so Room accepts the schema.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // No work is needed after migrations. The FTS triggers dropped in onPreMigrate have no
            // counterparts to restore here.
            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {
            }
        }, "252e5c6a3d303d69dfe55ad2c62e9d4a", "b6f56793332b6862683ae210c769c3ec");
        // Combines the context and name from configuration and the open callback above. The
        // helper itself is built by configuration.sqliteOpenHelperFactory.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory builds the helper but opens no database yet. The delegate callbacks above
        // run on the first request for a readable or writable database.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Empties every table but keeps the schema, then compacts the file.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the configuration allows main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Going through super's transaction methods ties the five DELETEs to one transaction:
            // either all the tables are emptied or none are.
            super.beginTransaction();
            // The DELETE order is free because no table references another.
            _db.execSQL("DELETE FROM `HomeChannel`");
            _db.execSQL("DELETE FROM `SearchHistory`");
            _db.execSQL("DELETE FROM `EpisodeWatchHistory`");
            _db.execSQL("DELETE FROM `ActivityTriggerRsp`");
            _db.execSQL("DELETE FROM `Material`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally so the transaction is closed even if a DELETE throws.
            // Without setTransactionSuccessful, the deletes roll back.
            super.endTransaction();
            // A full checkpoint copies write-ahead-log pages into the main file before VACUUM. The
            // returned cursor is closed at once because only its side effect is needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. If the caller holds an outer transaction, it
            // is still open here, so compaction is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty: the schema has no FTS shadow tables and no views.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must match the created tables exactly. Writes to any of them notify
        // observers registered through this tracker.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "HomeChannel","SearchHistory","EpisodeWatchHistory","ActivityTriggerRsp","Material");
    }

    @Override
    public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No automatic migrations are declared, so any upgrade path has to come from migrations
        // supplied in the configuration.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty because no automatic migration needs a spec class.
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    // Type converters required by each DAO
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation reports needing.
        // Room checks these against the converters supplied when the database is built.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(HomeChannelDao.class, HomeChannelDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(SearchHistoryDao.class, SearchHistoryDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(EpisodeWatchHistoryDao.class, EpisodeWatchHistoryDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ActivityTriggerRspDao.class, ActivityTriggerRspDaoImpl.getRequiredConverters());
        // The AdMaterialDao key is paired with MaterialDaoImpl, the same class getRecordDao
        // instantiates.
        _typeConvertersMap.put(AdMaterialDao.class, MaterialDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public HomeChannelDao getPageDao() {
        // Double-checked locking. If two threads both see null, the first to enter the lock builds
        // the DAO, and the second finds it set inside the lock and returns the same instance.
        if (_homeChannelDao != null) {
            return _homeChannelDao;
        } else {
            synchronized(this) {
                if(_homeChannelDao == null) {
                    // The DAO is built with this database, so it shares the same open helper and
                    // transaction state.
                    _homeChannelDao = new HomeChannelDaoImpl(this);
                }
                return _homeChannelDao;
            }
        }
    }

    @Override
    public SearchHistoryDao getSettingDao() {
        // Same lazy pattern as getPageDao: after the first call, the lock is never taken again.
        if (_searchHistoryDao != null) {
            return _searchHistoryDao;
        } else {
            synchronized(this) {
                if(_searchHistoryDao == null) {
                    // The getter name getSettingDao is unrelated to the type returned, a
                    // SearchHistoryDao backed by SearchHistoryDaoImpl.
                    _searchHistoryDao = new SearchHistoryDaoImpl(this);
                }
                return _searchHistoryDao;
            }
        }
    }

    @Override
    public EpisodeWatchHistoryDao getKeyDao() {
        // Returns the cached EpisodeWatchHistoryDao when set, and otherwise creates it under the
        // lock on this object.
        if (_episodeWatchHistoryDao != null) {
            return _episodeWatchHistoryDao;
        } else {
            synchronized(this) {
                if(_episodeWatchHistoryDao == null) {
                    _episodeWatchHistoryDao = new EpisodeWatchHistoryDaoImpl(this);
                }
                return _episodeWatchHistoryDao;
            }
        }
    }

    @Override
    public ActivityTriggerRspDao getTaskDao() {
        // Same double-checked pattern. All five getters lock on this same object, so creating one
        // DAO briefly blocks creation of the others.
        if (_activityTriggerRspDao != null) {
            return _activityTriggerRspDao;
        } else {
            synchronized(this) {
                if(_activityTriggerRspDao == null) {
                    _activityTriggerRspDao = new ActivityTriggerRspDaoImpl(this);
                }
                return _activityTriggerRspDao;
            }
        }
    }

    @Override
    public AdMaterialDao getRecordDao() {
        // The fast path skips the lock once _materialDao is set. The recheck inside synchronized
        // prevents a second MaterialDaoImpl if two threads race on the first call.
        if (_materialDao != null) {
            return _materialDao;
        } else {
            synchronized(this) {
                if(_materialDao == null) {
                    _materialDao = new MaterialDaoImpl(this);
                }
                return _materialDao;
            }
        }
    }
}
