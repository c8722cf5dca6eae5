package com.veldato.ralnono.business.home

import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.homeme.NewHomeContentFragment
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.business.home.adapter.ContentViewPagerAdapter
import com.veldato.ralnono.business.login.LoginActivity
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ralnono.widget.home.adpater.HomeContentAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubserver.TestDevice
import java.time.Duration

/** The home tabs through the remote: LEFT/RIGHT switch the channel, DOWN pages its columns in (精选's reservations column among them; on 我的: enters its entries), UP opens the top bar, 综艺's video banner previews. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class HomeChannelTabsTest {

    private lateinit var base: String

    @Before
    fun pointAtServer() {
        base = TestDevice.pointAtStubServer()
        // consent given before: no privacy dialog takes the window focus from the remote's keys
        SpUtils.put("userAgreementDialogShow", true)
    }

    @After
    fun forgetConsent() {
        SpUtils.removeKey("userAgreementDialogShow")
        GSYVideoManager.releaseAllVideos()
    }

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun waitUntil(millis: Long = 20_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    private fun start(): HomeActivity =
        Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createHomeIntent()).setup().windowFocusChanged(true).get()

    private fun page(home: HomeActivity): View? = ((home.findViewById<ViewPager>(R.id.viewPager)?.adapter as? ContentViewPagerAdapter)
        ?.currentFragment as? NewHomeContentFragment)?.view

    /** A remote key through the window's ViewRootImpl, so that focus moves as on a device. */
    private fun press(home: HomeActivity, key: Int) {
        val t = SystemClock.uptimeMillis()
        val down = KeyEvent(t, t, KeyEvent.ACTION_DOWN, key, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD)
        val root = home.window.decorView.viewRootImpl
        root.dispatchInputEvent(down)
        root.dispatchInputEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP))
        waitUntil(300) { false }
    }

    private fun adapter(home: HomeActivity): HomeContentAdapter? =
        page(home)?.findViewById<RecyclerView>(R.id.homeNewContentRv)?.adapter as? HomeContentAdapter

    /** Column ids the page's list holds (bound or not). */
    private fun columnIds(home: HomeActivity): Set<Long> =
        adapter(home)?.currentList
            ?.filterIsInstance<ContentColumnsRsp.Recommend>()?.map { it.columnId }?.toSet() ?: emptySet()

    /** Column id of the focused card. */
    private fun focusedColumn(home: HomeActivity): Long? =
        (home.window.decorView.findFocus()?.getTag(R.id.item_home_content_data_bean) as? ContentColumnsRsp.Recommend)?.columnId

    private fun startOnTheStartTab(): HomeActivity {
        val home = start()
        waitUntil { "热播推荐" in texts(page(home)) && home.findViewById<View>(R.id.navbarTitle).hasFocus() }
        waitUntil(1000) { false } // the first page's rebuild swallows keys for 500 ms
        return home
    }

    @Test
    fun leftAndRightOnTheTabRowSwitchTheChannel() {
        val home = startOnTheStartTab()
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT)
        waitUntil { "院线大片" in texts(page(home)) }
        // 电影 (apkChannelId 2 of stubs/server/data.json) shows its own columns
        assertTrue(texts(page(home)).toString(), "院线大片" in texts(page(home)) && "热播推荐" !in texts(page(home)))
        assertTrue(home.currentApkChannelId == 2)

        waitUntil(1500) { false }
        press(home, KeyEvent.KEYCODE_DPAD_LEFT)
        waitUntil { "热播推荐" in texts(page(home)) }
        assertTrue(texts(page(home)).toString(), "热播推荐" in texts(page(home)) && "院线大片" !in texts(page(home)))
    }

    @Test
    fun downLoadsTheNextPageOfColumnsAndGoesOnIntoIt() {
        val home = startOnTheStartTab()
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT)
        waitUntil { 208L in columnIds(home) }
        waitUntil(1500) { false }
        // 电影 has 9 columns: the first page holds 8 (201-208), the 9th comes only as DOWN nears the end
        assertFalse(columnIds(home).toString(), 209L in columnIds(home))
        press(home, KeyEvent.KEYCODE_DPAD_DOWN)
        // the tab row hands the focus to the list by an event posted from another thread
        waitUntil { !home.findViewById<View>(R.id.navbarTitle).hasFocus() }
        repeat(20) {
            if (209L !in columnIds(home)) press(home, KeyEvent.KEYCODE_DPAD_DOWN)
        }
        waitUntil { 209L in columnIds(home) }
        assertTrue(columnIds(home).toString(), 209L in columnIds(home))
        // the keys still move the focus once a further page was asked for: DOWN goes on into the 9th column
        repeat(20) {
            if (focusedColumn(home) != 209L) press(home, KeyEvent.KEYCODE_DPAD_DOWN)
        }
        assertEquals(209L, focusedColumn(home))
    }

    @Test
    fun downBringsTheReservationsColumnIntoView() {
        val home = startOnTheStartTab()
        // 精选's second column (即将上线, type 4) is built of ScheduleViews as it scrolls in
        repeat(8) {
            if ("预约提醒" !in texts(page(home))) press(home, KeyEvent.KEYCODE_DPAD_DOWN)
        }
        assertTrue(texts(page(home)).toString(), "即将上线" in texts(page(home)) && "预约提醒" in texts(page(home)))
    }

    @Test
    fun upFromTheTabRowExpandsTheTopBar() {
        val home = startOnTheStartTab()
        val topBar = home.findViewById<View>(R.id.homeTopBar)
        repeat(3) {
            if (!topBar.hasFocus()) press(home, KeyEvent.KEYCODE_DPAD_UP)
        }
        waitUntil(1000) { false } // the buttons' margin and width animations run 300 ms
        assertTrue("${home.window.decorView.findFocus()}", topBar.hasFocus())
    }

    @Test
    fun downOnTheMeTabFocusesItsFirstEntryAndCenterOpensIt() {
        val home = startOnTheStartTab()
        press(home, KeyEvent.KEYCODE_DPAD_LEFT)
        waitUntil { home.currentApkChannelId == 0 }
        waitUntil(1500) { false }
        press(home, KeyEvent.KEYCODE_DPAD_DOWN)
        // the tab row hands the focus to the page by an event posted from another thread
        waitUntil { home.window.decorView.findFocus()?.id == R.id.layout_mine_center }
        assertEquals(R.id.layout_mine_center, home.window.decorView.findFocus()?.id)
        press(home, KeyEvent.KEYCODE_DPAD_CENTER)
        // 个人中心 asks a visitor to log in first
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)
    }

    @Test
    fun theVideoBannerOnVarietyPreviewsItsFirstRecommend() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("${base}media/e1004-1.mp4"), ShadowMediaPlayer.MediaInfo(20_000, 100))
        val home = startOnTheStartTab()
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT)
        waitUntil { home.currentApkChannelId == 2 && adapter(home)?.currentList?.isNotEmpty() == true }
        waitUntil(1500) { false }
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT)
        // 综艺 (apkChannelId 3 of stubs/server/data.json) opens with a type-5 column
        waitUntil { adapter(home)?.videoBannerItemView?.isShown == true }
        val banner = adapter(home)?.videoBannerItemView
        assertTrue("综艺 shows its banner", home.currentApkChannelId == 3 && banner?.isShown == true)
        assertEquals("E1004", banner!!.selectedRecommend?.episodeNo)
        waitUntil { banner.tvbcSdkView.isPlaying }
        assertTrue("the preview plays", banner.tvbcSdkView.isPlaying)
    }
}
