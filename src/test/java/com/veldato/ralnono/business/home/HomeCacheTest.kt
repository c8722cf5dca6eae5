/*
 * Starts HomeActivity twice. The first start runs with the stub server up so the tabs and first
 * column are loaded. The second runs after the server is stopped and must show the same tab name
 * and column title. Each start polls until both texts appear or 15 s pass, then drives the
 * activity to destroyed. After each test the repository's saved channels and the channel table are
 * cleared so the cache does not carry into other tests.
 */
package com.veldato.ralnono.business.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.cache.getHomeChannelDao
import app.home2.HomeRepository
import com.veldato.ralnono.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import stubserver.TestDevice
import java.time.Duration

/** Home keeps the tabs and columns it loaded once: with the server down it shows them from the local cache. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class HomeCacheTest {

    @Before
    fun pointAtServer() {
        TestDevice.pointAtStubServer()
    }

    @After
    fun forgetCache() {
        HomeRepository.saveChannels(null)
        runBlocking { getHomeChannelDao().deleteAll() }
    }

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Starts home, waits for the first channel's tab and its first column, and closes it again: what it showed. */
    private fun startAndWaitForColumns(): List<String> {
        val controller = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createHomeIntent()).setup()
        val home = controller.get()
        // Combines the navigation bar's text with the pager's pages, so one check covers both a
        // tab name and a column title.
        fun shown() = texts(home.findViewById(R.id.navbarTitle)) + texts(home.findViewById<ViewPager>(R.id.viewPager))
        val deadline = System.currentTimeMillis() + 15_000
        while (!("电影" in shown() && "热播推荐" in shown()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        val result = shown()
        controller.pause().stop().destroy()
        return result
    }

    @Test
    fun homeShowsTheCachedTabsAndColumnsWhenTheServerIsDown() {
        assertTrue(startAndWaitForColumns().let { "电影" in it && "热播推荐" in it })
        // From here any content must come from what the first start left on the device.
        StubServer.stop()
        val offline = startAndWaitForColumns()
        assertTrue(offline.toString(), "电影" in offline && "热播推荐" in offline)
    }
}
