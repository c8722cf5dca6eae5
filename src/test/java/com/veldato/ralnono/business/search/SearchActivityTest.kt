/*
 * Checks, under Robolectric on a TV-sized landscape screen, that typing initials on the search
 * screen fills its result list from the stub server. A @Before hook points the device at that
 * server. The test then feeds letters through onItemClick, reads the adapter behind the result
 * list and polls it until data arrives.
 */
package com.veldato.ralnono.business.search

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.SearchResultAdapter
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

/** Typing pinyin initials on the search screen's keyboard shows the matching episode as a result. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class SearchActivityTest {

    @Before
    fun pointAtServer() {
        TestDevice.pointAtStubServer()
    }

    @Test
    fun typedInitialsShowTheMatchingEpisode() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        activity.onItemClick("s")
        activity.onItemClick("h")
        activity.onItemClick("g")
        activity.onItemClick("r")

        val results = activity.findViewById<RecyclerView>(R.id.recyclerViewRelatedResult).adapter as SearchResultAdapter
        val deadline = System.currentTimeMillis() + 15_000
        // Results arrive asynchronously, so each round advances the paused main looper by 100 ms
        // and sleeps 5 ms of real time. On timeout the loop just ends, and the assertion below
        // reports the empty list.
        while (results.data.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(5)
        }
        assertEquals(listOf("山河故人"), results.data.map { it.episodeCn })
    }
}
