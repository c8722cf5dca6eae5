package com.veldato.ralnono.dao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import o1.p0_2;

import s1.l_2;
import s1.m_2;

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
 * Database with five tables: HomeChannel, SearchHistory, EpisodeWatchHistory, ActivityTriggerRsp
 * and Material. Each DAO is created lazily, at most once per instance.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * The DAO fields are volatile so that a thread seeing a non-null value outside the lock also
     * sees a fully constructed object.
     */
    public volatile HomeChannelDao _homeChannelDao;

    public volatile SearchHistoryDao _searchHistoryDao;

    public volatile EpisodeWatchHistoryDao _episodeWatchHistoryDao;

    public volatile ActivityTriggerRspDao _activityTriggerRspDao;

    public volatile AdMaterialDao _materialDao;

    @Override
    public m_2 i(final o1.h_2 configuration) {
        // The first hash passed below must equal the identity_hash inserted into room_master_table
        // in a. Any schema change must update both strings together with the CREATE statements and
        // the expected columns in g.
        final p0_2 _openCallback = new p0_2(configuration, new p0_2.b_2(6) {
            @Override
            public void a(final l_2 _db) {
                // IF NOT EXISTS makes re-running these statements on an existing database
                // harmless.
                _db.f("CREATE TABLE IF NOT EXISTS `HomeChannel` (`cId` TEXT NOT NULL, `currPage` INTEGER NOT NULL, `totalPage` INTEGER NOT NULL, `channelContent` TEXT NOT NULL, PRIMARY KEY(`cId`))");
                _db.f("CREATE TABLE IF NOT EXISTS `SearchHistory` (`searchKeyWord` TEXT NOT NULL, `lastUpdateTime` INTEGER NOT NULL, PRIMARY KEY(`searchKeyWord`))");
                _db.f("CREATE TABLE IF NOT EXISTS `EpisodeWatchHistory` (`episodeNo` TEXT NOT NULL, `hisDuration` INTEGER NOT NULL, `totalDuration` INTEGER NOT NULL, `episodeNum` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `episodeJsonContent` TEXT NOT NULL, `videoType` TEXT NOT NULL, PRIMARY KEY(`episodeNo`))");
                // The key is (id, msgType), so one id may appear once per msgType. triggerPoint,
                // remarks and triggerName are the only nullable columns, matching the false flags
                // in g.
                _db.f("CREATE TABLE IF NOT EXISTS `ActivityTriggerRsp` (`id` INTEGER NOT NULL, `triggerPoint` TEXT, `msgType` INTEGER NOT NULL, `remarks` TEXT, `triggerName` TEXT, PRIMARY KEY(`id`, `msgType`))");
                // Three-column key. Its order (id, putPosition, pageType) must match the key
                // positions 1, 2 and 3 given in g.
                _db.f("CREATE TABLE IF NOT EXISTS `Material` (`id` INTEGER NOT NULL, `putPosition` INTEGER NOT NULL, `adId` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `materialName` TEXT NOT NULL, `materialType` INTEGER NOT NULL, `pageType` INTEGER NOT NULL, `pageUrl` TEXT NOT NULL, `seq` INTEGER NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`id`, `putPosition`, `pageType`))");
                _db.f("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE overwrites the single row keyed 42, so repeated runs leave
                // exactly one hash row.
                _db.f("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '252e5c6a3d303d69dfe55ad2c62e9d4a')");
            }

            @Override
            public void b(final l_2 _db) {
                // Only the five entity tables are dropped. room_master_table is kept.
                _db.f("DROP TABLE IF EXISTS `HomeChannel`");
                _db.f("DROP TABLE IF EXISTS `SearchHistory`");
                _db.f("DROP TABLE IF EXISTS `EpisodeWatchHistory`");
                _db.f("DROP TABLE IF EXISTS `ActivityTriggerRsp`");
                _db.f("DROP TABLE IF EXISTS `Material`");
                // h may be null. The listeners are then skipped, and the tables are still dropped.
                if (AppDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.h.get(_i).b(_db);
                    }
                }
            }

            @Override
            public void c(final l_2 _db) {
                if (AppDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.h.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void d(final l_2 _db) {
                // The field is set before y and the listeners run, so it already holds this
                // database when they execute.
                AppDatabase_Impl.this.a = _db;
                AppDatabase_Impl.this.y(_db);
                if (AppDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.h.get(_i).c(_db);
                    }
                }
            }

            @Override
            public void f(final l_2 _db) {
                q1.b_2.b(_db);
            }

            // Compares each table's expected schema with the one read from the database
            @Override
            public p0_2.c_2 g(final l_2 _db) {
                // In each table block, the map capacity equals the column count. The third
                // argument of a_2 mirrors NOT NULL. The fourth gives the column's position in the
                // PRIMARY KEY (1-based, 0 when the column is not a key).
                final HashMap<String, q1.e_2.a_2> _columnsHomeChannel = new HashMap<String, q1.e_2.a_2>(4);
                _columnsHomeChannel.put("cId", new q1.e_2.a_2("cId", "TEXT", true, 1, null, 1));
                _columnsHomeChannel.put("currPage", new q1.e_2.a_2("currPage", "INTEGER", true, 0, null, 1));
                _columnsHomeChannel.put("totalPage", new q1.e_2.a_2("totalPage", "INTEGER", true, 0, null, 1));
                _columnsHomeChannel.put("channelContent", new q1.e_2.a_2("channelContent", "TEXT", true, 0, null, 1));
                final HashSet<q1.e_2.c_2> _foreignKeysHomeChannel = new HashSet<q1.e_2.c_2>(0);
                final HashSet<q1.e_2.e_3> _indicesHomeChannel = new HashSet<q1.e_2.e_3>(0);
                final q1.e_2 _infoHomeChannel = new q1.e_2("HomeChannel", _columnsHomeChannel, _foreignKeysHomeChannel, _indicesHomeChannel);
                // Reads the table's actual layout from _db for comparison. Checking stops at the
                // first mismatch, so the failure message names only that table.
                final q1.e_2 _existingHomeChannel = q1.e_2.a(_db, "HomeChannel");
                if (!_infoHomeChannel.equals(_existingHomeChannel)) {
                    return new p0_2.c_2(false, "HomeChannel(com.veldato.ralnono.dao.HomeChannel).\n"
                            + " Expected:\n" + _infoHomeChannel + "\n"
                            + " Found:\n" + _existingHomeChannel);
                }
                final HashMap<String, q1.e_2.a_2> _columnsSearchHistory = new HashMap<String, q1.e_2.a_2>(2);
                _columnsSearchHistory.put("searchKeyWord", new q1.e_2.a_2("searchKeyWord", "TEXT", true, 1, null, 1));
                _columnsSearchHistory.put("lastUpdateTime", new q1.e_2.a_2("lastUpdateTime", "INTEGER", true, 0, null, 1));
                final HashSet<q1.e_2.c_2> _foreignKeysSearchHistory = new HashSet<q1.e_2.c_2>(0);
                final HashSet<q1.e_2.e_3> _indicesSearchHistory = new HashSet<q1.e_2.e_3>(0);
                final q1.e_2 _infoSearchHistory = new q1.e_2("SearchHistory", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
                final q1.e_2 _existingSearchHistory = q1.e_2.a(_db, "SearchHistory");
                if (!_infoSearchHistory.equals(_existingSearchHistory)) {
                    return new p0_2.c_2(false, "SearchHistory(com.veldato.ralnono.dao.SearchHistory).\n"
                            + " Expected:\n" + _infoSearchHistory + "\n"
                            + " Found:\n" + _existingSearchHistory);
                }
                final HashMap<String, q1.e_2.a_2> _columnsEpisodeWatchHistory = new HashMap<String, q1.e_2.a_2>(7);
                _columnsEpisodeWatchHistory.put("episodeNo", new q1.e_2.a_2("episodeNo", "TEXT", true, 1, null, 1));
                _columnsEpisodeWatchHistory.put("hisDuration", new q1.e_2.a_2("hisDuration", "INTEGER", true, 0, null, 1));
                _columnsEpisodeWatchHistory.put("totalDuration", new q1.e_2.a_2("totalDuration", "INTEGER", true, 0, null, 1));
                _columnsEpisodeWatchHistory.put("episodeNum", new q1.e_2.a_2("episodeNum", "INTEGER", true, 0, null, 1));
                _columnsEpisodeWatchHistory.put("lastUpdateTime", new q1.e_2.a_2("lastUpdateTime", "INTEGER", true, 0, null, 1));
                _columnsEpisodeWatchHistory.put("episodeJsonContent", new q1.e_2.a_2("episodeJsonContent", "TEXT", true, 0, null, 1));
                _columnsEpisodeWatchHistory.put("videoType", new q1.e_2.a_2("videoType", "TEXT", true, 0, null, 1));
                final HashSet<q1.e_2.c_2> _foreignKeysEpisodeWatchHistory = new HashSet<q1.e_2.c_2>(0);
                final HashSet<q1.e_2.e_3> _indicesEpisodeWatchHistory = new HashSet<q1.e_2.e_3>(0);
                final q1.e_2 _infoEpisodeWatchHistory = new q1.e_2("EpisodeWatchHistory", _columnsEpisodeWatchHistory, _foreignKeysEpisodeWatchHistory, _indicesEpisodeWatchHistory);
                final q1.e_2 _existingEpisodeWatchHistory = q1.e_2.a(_db, "EpisodeWatchHistory");
                if (!_infoEpisodeWatchHistory.equals(_existingEpisodeWatchHistory)) {
                    return new p0_2.c_2(false, "EpisodeWatchHistory(com.veldato.ralnono.dao.EpisodeWatchHistory).\n"
                            + " Expected:\n" + _infoEpisodeWatchHistory + "\n"
                            + " Found:\n" + _existingEpisodeWatchHistory);
                }
                final HashMap<String, q1.e_2.a_2> _columnsActivityTriggerRsp = new HashMap<String, q1.e_2.a_2>(5);
                _columnsActivityTriggerRsp.put("id", new q1.e_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsActivityTriggerRsp.put("triggerPoint", new q1.e_2.a_2("triggerPoint", "TEXT", false, 0, null, 1));
                // msgType is the second key column although it is listed third among the columns.
                _columnsActivityTriggerRsp.put("msgType", new q1.e_2.a_2("msgType", "INTEGER", true, 2, null, 1));
                _columnsActivityTriggerRsp.put("remarks", new q1.e_2.a_2("remarks", "TEXT", false, 0, null, 1));
                _columnsActivityTriggerRsp.put("triggerName", new q1.e_2.a_2("triggerName", "TEXT", false, 0, null, 1));
                final HashSet<q1.e_2.c_2> _foreignKeysActivityTriggerRsp = new HashSet<q1.e_2.c_2>(0);
                final HashSet<q1.e_2.e_3> _indicesActivityTriggerRsp = new HashSet<q1.e_2.e_3>(0);
                final q1.e_2 _infoActivityTriggerRsp = new q1.e_2("ActivityTriggerRsp", _columnsActivityTriggerRsp, _foreignKeysActivityTriggerRsp, _indicesActivityTriggerRsp);
                final q1.e_2 _existingActivityTriggerRsp = q1.e_2.a(_db, "ActivityTriggerRsp");
                if (!_infoActivityTriggerRsp.equals(_existingActivityTriggerRsp)) {
                    return new p0_2.c_2(false, "ActivityTriggerRsp(com.veldato.ralnono.data.rsp.ActivityTriggerRsp).\n"
                            + " Expected:\n" + _infoActivityTriggerRsp + "\n"
                            + " Found:\n" + _existingActivityTriggerRsp);
                }
                final HashMap<String, q1.e_2.a_2> _columnsMaterial = new HashMap<String, q1.e_2.a_2>(10);
                _columnsMaterial.put("id", new q1.e_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsMaterial.put("putPosition", new q1.e_2.a_2("putPosition", "INTEGER", true, 2, null, 1));
                _columnsMaterial.put("adId", new q1.e_2.a_2("adId", "INTEGER", true, 0, null, 1));
                _columnsMaterial.put("duration", new q1.e_2.a_2("duration", "INTEGER", true, 0, null, 1));
                _columnsMaterial.put("materialName", new q1.e_2.a_2("materialName", "TEXT", true, 0, null, 1));
                _columnsMaterial.put("materialType", new q1.e_2.a_2("materialType", "INTEGER", true, 0, null, 1));
                // pageType is listed seventh but has key position 3. Positions follow the PRIMARY
                // KEY clause, not the column order.
                _columnsMaterial.put("pageType", new q1.e_2.a_2("pageType", "INTEGER", true, 3, null, 1));
                _columnsMaterial.put("pageUrl", new q1.e_2.a_2("pageUrl", "TEXT", true, 0, null, 1));
                _columnsMaterial.put("seq", new q1.e_2.a_2("seq", "INTEGER", true, 0, null, 1));
                _columnsMaterial.put("url", new q1.e_2.a_2("url", "TEXT", true, 0, null, 1));
                final HashSet<q1.e_2.c_2> _foreignKeysMaterial = new HashSet<q1.e_2.c_2>(0);
                final HashSet<q1.e_2.e_3> _indicesMaterial = new HashSet<q1.e_2.e_3>(0);
                final q1.e_2 _infoMaterial = new q1.e_2("Material", _columnsMaterial, _foreignKeysMaterial, _indicesMaterial);
                final q1.e_2 _existingMaterial = q1.e_2.a(_db, "Material");
                if (!_infoMaterial.equals(_existingMaterial)) {
                    return new p0_2.c_2(false, "Material(com.veldato.ralnono.data.rsp.Material).\n"
                            + " Expected:\n" + _infoMaterial + "\n"
                            + " Found:\n" + _existingMaterial);
                }
                // Reached only when all five tables match their expected layout.
                return new p0_2.c_2(true, null);
            }

            @Override
            public void e(final l_2 _db) {
            }
        }, "252e5c6a3d303d69dfe55ad2c62e9d4a", "b6f56793332b6862683ae210c769c3ec");
        // Combines the name from configuration.a, the value from configuration.b and the open
        // callback above. The helper itself is built by the factory in configuration.c.
        final m_2.b_2 _sqliteConfig = m_2.b_2.a(configuration.a)
                .c(configuration.b)
                .b(_openCallback)
                .a();
        final m_2 _helper = configuration.c.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public o1.q_2 h() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow tables and no views. The table names listed here must match the CREATE
        // statements.
        return new o1.q_2(this, _shadowTablesMap, _viewTables, "HomeChannel","SearchHistory","EpisodeWatchHistory","ActivityTriggerRsp","Material");
    }

    @Override
    public List<p1.a_2> k(final Map<Class<Object>, Object> map) {
        // No entries are produced from the map. The returned list is empty and fixed-size.
        return Arrays.asList(new p1.a_2[0]);
    }

    @Override
    public Set<Class<Object>> q() {
        return new HashSet<Class<Object>>();
    }

    // Type converters required by each DAO
    @Override
    public Map<Class<?>, List<Class<?>>> r() {
        // Keys are the DAO interfaces. Note that AdMaterialDao is served by MaterialDaoImpl.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(HomeChannelDao.class, HomeChannelDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(SearchHistoryDao.class, SearchHistoryDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(EpisodeWatchHistoryDao.class, EpisodeWatchHistoryDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ActivityTriggerRspDao.class, ActivityTriggerRspDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(AdMaterialDao.class, MaterialDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * Double-checked locking: the unsynchronized read returns quickly once set. The second null
     * check inside the lock stops two threads from each creating an instance. This getter returns
     * the HomeChannel DAO despite its name.
     */
    @Override
    public HomeChannelDao getPageDao() {
        if (_homeChannelDao != null) {
            return _homeChannelDao;
        } else {
            synchronized(this) {
                if(_homeChannelDao == null) {
                    _homeChannelDao = new HomeChannelDaoImpl(this);
                }
                return _homeChannelDao;
            }
        }
    }

    /**
     * Same lazy pattern. It returns the SearchHistory DAO.
     */
    @Override
    public SearchHistoryDao getSettingDao() {
        if (_searchHistoryDao != null) {
            return _searchHistoryDao;
        } else {
            synchronized(this) {
                if(_searchHistoryDao == null) {
                    _searchHistoryDao = new SearchHistoryDaoImpl(this);
                }
                return _searchHistoryDao;
            }
        }
    }

    /**
     * Same lazy pattern. It returns the EpisodeWatchHistory DAO.
     */
    @Override
    public EpisodeWatchHistoryDao getKeyDao() {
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

    /**
     * Same lazy pattern. It returns the ActivityTriggerRsp DAO.
     */
    @Override
    public ActivityTriggerRspDao getTaskDao() {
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

    /**
     * Same lazy pattern. It returns the Material DAO through the AdMaterialDao type.
     */
    @Override
    public AdMaterialDao getRecordDao() {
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
