package com.veldato.ralnono.widget.home.item.newview

import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.homeme.NewHomeContentFragment
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.business.home.adapter.ContentViewPagerAdapter
import com.veldato.ralnono.widget.home.adpater.HomeContentAdapter
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The video banner (a type-5 column, first on 综艺 of stubs/server/data.json) previews its first recommend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class NewHomeVideoBannerViewTest {

    @Before
    fun setUp() {
        val base = TestDevice.pointAtStubServer()
        SpUtils.put("userAgreementDialogShow", true) // no privacy dialog takes the remote's keys
        GSYVideoManager.DelayPrepare = false // no TextureView surface arrives on the JVM
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("${base}media/e1004-1.mp4"), ShadowMediaPlayer.MediaInfo(20_000, 100))
    }

    @After
    fun tearDown() {
        GSYVideoManager.DelayPrepare = true
        GSYVideoManager.releaseAllVideos()
        SpUtils.removeKey("userAgreementDialogShow")
    }

    private fun waitUntil(millis: Long = 15_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    private fun press(home: HomeActivity, key: Int) {
        val t = SystemClock.uptimeMillis()
        val down = KeyEvent(t, t, KeyEvent.ACTION_DOWN, key, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD)
        home.window.decorView.viewRootImpl.dispatchInputEvent(down)
        home.window.decorView.viewRootImpl.dispatchInputEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP))
        waitUntil(300) { false }
    }

    private fun adapter(home: HomeActivity): HomeContentAdapter? =
        (((home.findViewById<ViewPager>(R.id.viewPager)?.adapter as? ContentViewPagerAdapter)?.currentFragment as? NewHomeContentFragment)
            ?.view?.findViewById<RecyclerView>(R.id.homeNewContentRv))?.adapter as? HomeContentAdapter

    @Test
    fun theBannerOnItsChannelPreviewsItsFirstRecommend() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createHomeIntent()).setup().windowFocusChanged(true).get()
        waitUntil { adapter(home)?.currentList?.isNotEmpty() == true && home.findViewById<View>(R.id.navbarTitle).hasFocus() }
        waitUntil(1000) { false } // a page's rebuild swallows keys for 500 ms
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT)
        waitUntil { home.currentApkChannelId == 2 && adapter(home)?.currentList?.isNotEmpty() == true }
        waitUntil(1500) { false }
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT)
        waitUntil { adapter(home)?.videoBannerItemView?.isShown == true }
        val banner = adapter(home)?.videoBannerItemView
        assertTrue("综艺 shows its banner", home.currentApkChannelId == 3 && banner?.isShown == true)
        assertEquals("E1004", banner!!.selectedRecommend?.episodeNo)
        waitUntil { banner.tvbcSdkView.isPlaying }
        assertTrue("the preview plays", banner.tvbcSdkView.isPlaying)
    }
}
