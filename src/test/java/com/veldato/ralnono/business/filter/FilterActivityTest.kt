package com.veldato.ralnono.business.filter

import android.os.Looper
import android.view.KeyEvent
import androidx.recyclerview.widget.RecyclerView
import app.session.SessionStore
import com.veldato.ralnono.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice

/**
 * The filter screen shows the server's filters: every filter as a top row, and the options of
 * filter type 3 but its first ("all") in the left list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class FilterActivityTest {

    @Before
    fun pointAtServer() {
        TestDevice.pointAtStubServer()
    }

    @Test
    fun filtersFillTheTopRowsAndTheLeftList() {
        val activity = Robolectric.buildActivity(FilterActivity::class.java, FilterActivity.newIntent(-1)).setup().get()

        val top = activity.findViewById<RecyclerView>(R.id.recyclerView_top_filter)
        val left = activity.findViewById<RecyclerView>(R.id.rvFilter)
        val deadline = System.currentTimeMillis() + 15_000
        while ((top.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, top.adapter!!.itemCount)
        assertEquals(2, left.adapter!!.itemCount)
    }

    /**
     * Each top filter row narrows the episode list (an option is taken with OK, the rows add up);
     * a left filter that keeps focus replaces them with its own.
     */
    @Test
    fun eachFilterNarrowsTheEpisodeList() {
        val activity = Robolectric.buildActivity(FilterActivity::class.java, FilterActivity.newIntent(-1)).setup().get()
        val top = activity.findViewById<RecyclerView>(R.id.recyclerView_top_filter)
        val episodes = activity.findViewById<RecyclerView>(R.id.rvEpisodes).adapter as EpisodeListAdapter
        fun waitFor(expected: List<String>) {
            val deadline = System.currentTimeMillis() + 15_000
            while (episodes.currentList.map { it.episodeNo } != expected && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
                Thread.sleep(5)
            }
            assertEquals(expected, episodes.currentList.map { it.episodeNo })
        }
        waitFor(listOf("E1001", "E1002", "E1003", "E1004", "E1005", "E1006", "E1007", "E1008", "E1009"))

        // 类型 电视剧, then 地区 内地, then 题材 青春
        for ((row, option, expected) in listOf(Triple(0, 1, listOf("E1001", "E1003", "E1006", "E1009")),
                Triple(2, 1, listOf("E1001", "E1006", "E1009")), Triple(1, 3, listOf("E1006", "E1009")))) {
            val options = top.layoutManager!!.findViewByPosition(row) as RecyclerView
            val chosen = options.layoutManager!!.findViewByPosition(option)!!
            chosen.requestFocus()
            shadowOf(activity).setCurrentFocus(chosen) // Robolectric's activity reports no focus by itself
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
            waitFor(expected)
        }

        // the left list's 港台
        activity.findViewById<RecyclerView>(R.id.rvFilter).layoutManager!!.findViewByPosition(1)!!.requestFocus()
        waitFor(listOf("E1003", "E1005", "E1007"))
    }
}
