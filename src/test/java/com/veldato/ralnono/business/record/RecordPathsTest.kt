/*
 * Tests the history page's two tabs and the collections view of RecordActivity. store() seeds rows
 * in the local watch-history database, and shown() reads the episode numbers from whichever
 * adapter the list holds at that moment. key() and editFirstRow() drive the edit panel with key
 * events. signIn() completes a QR login through a stub endpoint. clean() empties the history and
 * signs out after each test, so no rows or session carry over.
 */
package com.veldato.ralnono.business.record

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.EpisodeWatchHistory
import app.cache.getEpisodeWatchHistoryDao
import app.history.EpisodeHistoryAdapter
import app.history.EpisodeHistoryProgressAdapter
import app.user.UserInfoManager
import com.veldato.ralnono.R
import com.veldato.ralnono.business.login.LoginActivity
import episode.EpisodeAdapter
import episode.CollectShortAdapter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import record.EpisodeRecordViewModel
import stubserver.TestDevice
import java.net.URL
import java.time.Duration

/** The history page: the tabs list their entries, one entry is deleted, all are cleared; the collections by tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class RecordPathsTest {

    /**
     * Tries up to 150 times, each step 100 ms of looper time plus a 20 ms real sleep, and returns
     * silently on timeout.
     */
    private fun waitUntil(done: () -> Boolean) {
        for (i in 0 until 150) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** The episode numbers the list shows now. */
    private fun shown(activity: RecordActivity): List<String> =
        when (val a = activity.findViewById<RecyclerView>(R.id.record_list).adapter) {
            is EpisodeHistoryAdapter -> a.data.map { it.episodeNo }
            is EpisodeHistoryProgressAdapter -> a.data.map { it.episodeNo }
            is EpisodeAdapter -> a.data.map { it.episodeNo }
            is CollectShortAdapter -> a.data.map { it.episodeNo }
            else -> emptyList()
        }

    /**
     * Only the episode number, the video type and time vary. The test expects larger times listed
     * first: 3L before 2L.
     */
    private fun store(episodeNo: String, videoType: String, time: Long) = runBlocking {
        getEpisodeWatchHistoryDao().insert(EpisodeWatchHistory(episodeNo, 60, 120, 1, time,
            """{"episodeNo":"$episodeNo","episodeCn":"","picV":"","cornerUrl":"","score":"","showEpisodeNum":"","id":0,"episodeInfos":[]}""", videoType))
    }

    /**
     * Sends a down-and-up pair, then advances the looper 600 ms so the work posted by the key
     * handling runs.
     */
    private fun key(activity: RecordActivity, code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /** Acts in the edit panel (menu key) on the first row: the left action deletes it, the right one clears the tab. */
    private fun editFirstRow(activity: RecordActivity, clearAll: Boolean) {
        // The click lands on the row itself, not on a panel button; the panel action selected at
        // that moment is the one performed.
        val list = activity.findViewById<RecyclerView>(R.id.record_list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.requestFocus()
        key(activity, KeyEvent.KEYCODE_MENU)
        // Without the right key, the left action stays selected.
        if (clearAll) key(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    @After
    fun clean() {
        // Rows from any video type are removed, including short videos left over after the
        // clear-all step.
        runBlocking { getEpisodeWatchHistoryDao().deleteAll() }
        if (UserInfoManager.isLoggedIn()) UserInfoManager.logout()
        // Runs the tasks posted by logout before the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun localHistoryByTabDeletesOneThenClearsAll() {
        // Two TV_PLAY rows and one SHORT_VIDEO row: the episode tab must list only the first two,
        // ordered by time.
        store("E1001", "TV_PLAY", 3L)
        store("E1003", "TV_PLAY", 2L)
        store("E1008", "SHORT_VIDEO", 1L)
        val activity = Robolectric.buildActivity(RecordActivity::class.java, RecordActivity.newIntent(0)).setup().get()
        // The list becomes visible after its data arrives, so the wait checks both.
        waitUntil { shown(activity).size == 2 && activity.findViewById<View>(R.id.record_list).visibility == View.VISIBLE }
        assertEquals(listOf("E1001", "E1003"), shown(activity))

        activity.findViewById<View>(R.id.btnCollectShortVideoTab).performClick()
        waitUntil { shown(activity) == listOf("E1008") }
        assertEquals(listOf("E1008"), shown(activity))
        // Switching back reloads the episode tab; the same double wait makes sure the rows exist
        // before editing.
        activity.findViewById<View>(R.id.btnCollectEpisodeTab).performClick()
        waitUntil { shown(activity).size == 2 && activity.findViewById<View>(R.id.record_list).visibility == View.VISIBLE }

        editFirstRow(activity, clearAll = false)
        waitUntil { shown(activity) == listOf("E1003") }
        assertEquals(listOf("E1003"), shown(activity))
        // The delete must reach the database, not just the adapter.
        assertEquals(null, runBlocking { getEpisodeWatchHistoryDao().getAll() }.find { it.episodeNo == "E1001" })

        editFirstRow(activity, clearAll = true)
        val empty = activity.findViewById<View>(R.id.vNoHistory)
        waitUntil { empty.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, empty.visibility)
        // After the clear, the empty state shows its message text.
        assertEquals("暂无观看记录", activity.findViewById<TextView>(R.id.tv_no_data_msg).text.toString())
        // clearing the TV tab leaves the short videos
        assertEquals(listOf("E1008"), runBlocking { getEpisodeWatchHistoryDao().getAll() }.map { it.episodeNo })
    }

    @Test
    fun collectionsListByTab() {
        val base = TestDevice.pointAtStubServer()
        // Signing in first makes the collections belong to the account read on the next line.
        signIn(base)
        val account = UserInfoManager.loadUserInfo()!!.accountId
        val collect = EpisodeRecordViewModel()
        for (episodeNo in listOf("E1001", "E1008")) {
            // Resetting to null makes the wait below see this call's answer, not the previous
            // episode's.
            collect.collectLiveData.value = null
            collect.collectEpisode(episodeNo, account, 0, 1)
            waitUntil { collect.collectLiveData.value != null }
        }

        // newIntent(1) opens the page on the collections side, where the TV episode tab must show
        // only E1001.
        val activity = Robolectric.buildActivity(RecordActivity::class.java, RecordActivity.newIntent(1)).setup().get()
        waitUntil { shown(activity).isNotEmpty() }
        assertEquals(listOf("E1001"), shown(activity))
        activity.findViewById<View>(R.id.btnCollectShortVideoTab).performClick()
        // Waiting for CollectShortAdapter keeps shown() from reading the previous adapter's data
        // during the switch.
        waitUntil { activity.findViewById<RecyclerView>(R.id.record_list).adapter is CollectShortAdapter && shown(activity).isNotEmpty() }
        assertEquals(listOf("E1008"), shown(activity))
    }

    /** Signs in as a phone confirming the login page's QR code does. */
    private fun signIn(base: String) {
        // The login activity has to be built so that it requests a login id from the stub server.
        val login = Robolectric.buildActivity(LoginActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)).setup().get()
        val field = LoginActivity::class.java.getDeclaredField("tvLoginRequestId").apply { isAccessible = true }
        // The field holds the login id once the request answers; it is expected to be a non-null
        // String.
        waitUntil { (field.get(login) as String).isNotBlank() }
        // Calling the stub confirm endpoint with that id plays the role of the phone.
        URL(base + "stub/qr/confirm?id=" + field.get(login)).readText()
        // The login page finishing is taken as the sign-in being done.
        waitUntil { login.isFinishing }
    }
}
