/*
 * Opens the rank screen for rank id 2 through createIntent, waits until the list adapter holds
 * exactly the expected episode order, then checks that the bottom label names the first episode.
 * The @Before hook points the device at the stub server before any activity loads.
 */
package com.veldato.ralnono.business.rank

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rank.RankContentAdapter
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

/** The rank screen opened on a rank lists that rank's episodes and names the first one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class RankPlayActivityTest {

    @Before
    fun pointAtServer() {
        TestDevice.pointAtStubServer()
    }

    @Test
    fun openedRankListsItsEpisodes() {
        val activity = Robolectric.buildActivity(RankPlayActivity::class.java, RankPlayActivity.createIntent(2L)).setup().get()

        val list = activity.findViewById<RecyclerView>(R.id.rankingListRv).adapter as RankContentAdapter
        val expected = listOf("E1005", "E1002", "E1007")
        val deadline = System.currentTimeMillis() + 15_000
        // The whole list is compared, so partial or reordered data keeps the loop waiting. After
        // 15 s of real time, the assert reports the list as it stands.
        while (list.data.map { it.episodeNo } != expected && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(5)
        }
        assertEquals(expected, list.data.map { it.episodeNo })
        assertEquals("长安月", activity.findViewById<TextView>(R.id.bottomEpisodeName).text.toString())
    }
}
