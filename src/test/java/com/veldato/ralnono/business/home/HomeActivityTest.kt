/*
 * Starts HomeActivity against the stub server and polls until its navigation bar shows the channel
 * names. It then checks that the three listed titles appear and that the second comes before the
 * third.
 */
package com.veldato.ralnono.business.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.session.SessionStore
import com.veldato.ralnono.R
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice

/** The home screen loads the channels from the server and shows them as its tabs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class HomeActivityTest {

    @Before
    fun pointAtServer() {
        TestDevice.pointAtStubServer()
    }

    /**
     * Collects the text of every TextView under a view, depth first in child order, so the list
     * keeps the on-screen order that the tab order check relies on.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun homeShowsTheServersChannelsAsTabs() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createHomeIntent()).setup().get()
        val tabs = home.findViewById<View>(R.id.navbarTitle)
        val deadline = System.currentTimeMillis() + 15_000
        // Waits on the last listed channel; polling stops after 15 s of wall time, and the
        // assertions then fail showing the collected texts.
        while ("综艺" !in texts(tabs) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(5)
        }
        // the channels of stubs/server/data.json, in their order
        val shown = texts(tabs)
        assertTrue(shown.toString(), shown.containsAll(listOf("精选", "电影", "综艺")))
        assertTrue(shown.indexOf("电影") < shown.indexOf("综艺"))
    }
}
