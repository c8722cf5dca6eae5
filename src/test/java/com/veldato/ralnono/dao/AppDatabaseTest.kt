// Pending (data part): moves to src/test/java once the classes it runs through are in the build
// (they wait for MainApplicationLike and app/device/RuntimeFlagsKt).
package com.veldato.ralnono.dao

import androidx.room.Room
import app.cache.EpisodeWatchHistory
import app.cache.HomeChannel
import app.cache.SearchHistory
import com.veldato.ralnono.data.rsp.ActivityTriggerRsp
import com.veldato.ralnono.data.rsp.Material
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** One round trip per table through AppDatabase (its generated AppDatabase_Impl and DAO impls). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class AppDatabaseTest {
    private lateinit var db: AppDatabase

    @Before
    fun open() {
        // Builds a fresh in-memory database for each test, gone on close. Main-thread queries are
        // allowed because runBlocking runs the suspend DAO calls on the test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
    }

    @After
    fun close() = db.close()

    @Test
    fun homeChannelPageIsStoredByKey() = runBlocking {
        // The third constructor value is the one read back as totalPage.
        db.getPageDao().insert(HomeChannel("1_1", 1, 3, "{}"))
        assertEquals(3, db.getPageDao().getByCId("1_1")!!.totalPage)
        db.getPageDao().deleteAll()
        assertNull(db.getPageDao().getByCId("1_1"))
    }

    @Test
    fun searchHistoryIsNewestFirstAndKeyedByWord() = runBlocking {
        val dao = db.getSettingDao()
        dao.insert(SearchHistory("cay", 1))
        dao.insert(SearchHistory("shgr", 2))
        // Inserting cay again replaces its row rather than adding a second one. With 3 it now
        // sorts ahead of shgr at 2; had it kept 1, it would come second.
        dao.insert(SearchHistory("cay", 3))
        assertEquals(listOf("cay", "shgr"), dao.getPage(10, 0).map { it.searchKeyWord })
    }

    @Test
    fun watchHistoryPagesByVideoType() = runBlocking {
        val dao = db.getKeyDao()
        dao.insert(EpisodeWatchHistory("E1", 10, 100, 1, 1, "{}", "FILM"))
        dao.insert(EpisodeWatchHistory("E2", 20, 100, 2, 2, "{}", "TV_PLAY"))
        dao.insert(EpisodeWatchHistory("E3", 30, 100, 1, 3, "{}", "FILM"))
        // E2 is TV_PLAY and is filtered out, and the two FILM rows come back with E3 before E1.
        assertEquals(listOf("E3", "E1"), dao.getByVideoType("FILM", 10, 0).map { it.episodeNo })
        dao.updateTotalDuration(200, "E1")
        assertEquals(200, dao.getByEpisodeNo("E1")!!.totalDuration)
        dao.deleteByVideoType("FILM")
        // Only the TV_PLAY row is left.
        assertEquals(1, dao.getAll().size)
    }

    @Test
    fun triggersAreReplacedAndQueriedByPoint() = runBlocking {
        val dao = db.getTaskDao()
        dao.insertAll(listOf(ActivityTriggerRsp(1, "OLD", 1, null, null)))
        // insertTriggers drops the earlier rows, so OLD is gone. Both new rows share id 5 and both
        // stay, told apart by msgType. The values are sorted because row order is not checked.
        dao.insertTriggers(listOf(ActivityTriggerRsp(5, "APK_DAILY_FIRST_LOGIN", 1, "r", "n"), ActivityTriggerRsp(5, "APK_DAILY_FIRST_LOGIN", 2, null, null)))
        assertEquals(listOf(1, 2), dao.queryByTriggerPoint("APK_DAILY_FIRST_LOGIN").map { it.msgType }.sorted())
        assertEquals(0, dao.queryByTriggerPoint("OLD").size)
    }

    @Test
    fun adMaterialsAreReplacedPerPosition() = runBlocking {
        val dao = db.getRecordDao()
        fun m(id: Long, pos: Int) = Material(id, pos, 1, 0, "n$id", 1, 0, "", 1, "u")
        dao.insertAll(listOf(m(1, 16), m(2, 11)))
        // insertAds replaces only the position-16 rows; the position-11 row from insertAll is
        // untouched.
        dao.insertAds(16, listOf(m(3, 16)))
        assertEquals(listOf(3L), dao.getByPosition(16).map { it.id })
        assertEquals(listOf(2L), dao.getByPosition(11).map { it.id })
    }
}
