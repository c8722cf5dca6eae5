/*
 * Runs three search paths against the stub server. In the first, nine-key typing fills hot words,
 * related words and results. In the second, a result click opens the detail screen and leaves a
 * history entry, which a second search screen shows and its clear button removes. In the third, a
 * word with no matches gets the empty state. Each test opens a fresh SearchActivity and polls with
 * waitUntil, because data comes in asynchronously. @After removes the keyboard-tab preference and
 * empties the history table.
 */
package com.veldato.ralnono.business.search

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.SearchResultAdapter
import app.cache.getSearchHistoryDao
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.business.player.VideoDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.time.Duration

/** Search by the nine-key keyboard, the search history a result leaves behind, and the empty result. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class SearchPathsTest {

    /**
     * Polls for up to 150 rounds; each round advances the main looper 100 ms and sleeps 20 ms of
     * real time, so about 15 s of looper time in all. It returns quietly on timeout and leaves the
     * failure to the assertion that follows.
     */
    private fun waitUntil(done: () -> Boolean) {
        for (i in 0 until 150) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun open() = Robolectric.buildActivity(SearchActivity::class.java).setup().get()

    private fun results(activity: SearchActivity) =
        activity.findViewById<RecyclerView>(R.id.recyclerViewRelatedResult).adapter as SearchResultAdapter

    @Before
    fun pointAtServer() {
        TestDevice.pointAtStubServer()
    }

    // the chosen keyboard and the search history outlive the test in this JVM
    @After
    fun clean() = runBlocking {
        SpUtils.removeKey("SEARCH_KEYBOARD_TAB")
        getSearchHistoryDao().deleteAll()
    }

    @Test
    fun nineKeyTypingShowsHotWordsRelatedWordsAndResults() {
        val activity = open()
        val hot = activity.findViewById<RecyclerView>(R.id.recyclerViewRecommend)
        waitUntil { (hot.adapter?.itemCount ?: 0) > 0 }
        // Four is the number of hot words the test expects from the stub server's data.
        assertEquals(4, hot.adapter!!.itemCount)

        // Focusing the nine-key tab is enough to switch keyboards; no click is needed, as the
        // visibility check shows.
        activity.findViewById<View>(R.id.tv_nine_keyboard).requestFocus()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.nineKeyboardView).visibility)
        // S, H, G, R: a key opens its letters, a letter types itself
        for ((key, letter) in listOf(R.id.item07 to R.id.ninekb_bottom, R.id.item04 to R.id.ninekb_top,
                R.id.item04 to R.id.ninekb_left, R.id.item07 to R.id.ninekb_right)) {
            // Each pair is a key and a letter slot. Clicking the key's default face reveals its
            // slots, and the slot then types its letter: item07 gives S and R, and item04 gives H
            // and G.
            val item = activity.findViewById<View>(key)
            item.findViewById<View>(R.id.nine_kb_default).performClick()
            item.findViewById<View>(letter).performClick()
        }
        assertEquals("SHGR", activity.findViewById<TextView>(R.id.tvEditView).text.toString())

        // Waiting on results alone, the test then expects one related word and the single matching
        // episode.
        waitUntil { results(activity).data.isNotEmpty() }
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.recyclerViewRelatedWord).adapter!!.itemCount)
        assertEquals(listOf("山河故人"), results(activity).data.map { it.episodeCn })
    }

    @Test
    fun resultOpensDetailWhichKeepsTheKeywordUntilHistoryIsCleared() {
        val app = RuntimeEnvironment.getApplication()
        val activity = open()
        "SHGR".forEach { activity.onItemClick(it.toString()) }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewRelatedResult)
        // Waits for a bound view holder, not just data, because the click needs an item view that
        // has been laid out.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val detail = shadowOf(app).nextStartedActivity
        assertEquals(VideoDetailActivity::class.java.name, detail.component?.className)
        assertEquals("E1001", detail.getStringExtra("episodeNo"))
        // The test builds the detail screen from the click's intent, then polls the DAO directly
        // until a history row appears.
        Robolectric.buildActivity(VideoDetailActivity::class.java, detail).setup()
        waitUntil { runBlocking { getSearchHistoryDao().getPage(10, 0) }.isNotEmpty() }

        // A fresh search screen reads the history when it starts, and its first row shows the
        // typed word as stored.
        val again = open()
        val history = again.findViewById<RecyclerView>(R.id.recyclerHistory)
        waitUntil { history.findViewHolderForAdapterPosition(0) != null }
        assertEquals("SHGR", history.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tvTitle).text.toString())

        // Clearing both hides the history list and empties the table; the test checks each.
        again.findViewById<View>(R.id.stv_clear).performClick()
        waitUntil { history.visibility == View.GONE }
        assertEquals(View.GONE, history.visibility)
        assertTrue(runBlocking { getSearchHistoryDao().getPage(10, 0) }.isEmpty())
    }

    @Test
    fun wordWithoutMatchesShowsTheEmptyState() {
        val activity = open()
        "ZZZ".forEach { activity.onItemClick(it.toString()) }
        val message = activity.findViewById<TextView>(R.id.view_empty_message)
        val empty = activity.findViewById<View>(R.id.ll_view_empty)
        waitUntil { empty.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals("暂无搜索结果", message.text.toString())
    }
}
