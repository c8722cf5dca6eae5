/*
 * Plays one splash image ad that allows jumping through an anonymous AdPlayerController inside a
 * bare host activity. It checks that DPAD_RIGHT starts AdJumpActivity, and that the started page
 * loads the jump picture from the stub server and shows its close hint. Both the ad and its target
 * are URLs under the base address TestDevice returns, so the picture arrives over the network and
 * has to be polled for.
 */
package com.veldato.ralnono.ad.manager.ui

import android.app.Activity
import android.os.Looper
import android.util.SparseArray
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ad.batch.AdBatch
import app.ad.listener.AdEventTracker
import app.ad.listener.EmptyAdEventListener
import app.ad.provider.AdContext
import app.adview.AdPlayerController
import com.veldato.ralnono.ad.manager.contract.data.Ad
import com.veldato.ralnono.ad.manager.provider.bean.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import playback.AdPosition
import playback.ContentType
import playback.MediaSource
import playback.PlayerSize
import stubserver.TestDevice
import java.time.Duration

/** RIGHT on a playing ad that can jump opens AdJumpActivity, which shows the ad's target (here a picture) with the close hint. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class AdJumpActivityTest {

    @Test
    fun rightOnAnAdOpensItsTargetPicture() {
        val base = TestDevice.pointAtStubServer()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(host)
        host.setContentView(container)
        // The controller is an empty anonymous subclass; it is attached to the host's FrameLayout
        // and given an empty config array and a 960 by 540 full-size display before any ad plays.
        val controller = object : AdPlayerController() {}
        controller.setConfigs(SparseArray<AdConfig>())
        controller.attach(container, 0)
        controller.setDisplayParams(960, 540, PlayerSize.Full)
        controller.showAdView()
        val ad = Ad().apply {
            adScenes = AdPosition.Splash
            adType = ContentType.Image
            adId = "a8"
            contentUrl = "${base}img/ad.png"
            adDuration = 5
            canJump = true
            jumpType = MediaSource.Image
            jumpUrl = "${base}img/ad-target.png"
        }
        val batch = AdBatch(1).apply {
            position = AdPosition.Splash
            ads = arrayListOf(ad)
            totalDuration = 5
        }
        controller.playAd(batch, AdEventTracker(object : EmptyAdEventListener() {
            override fun onAdPrepared(b: AdBatch?, index: Int, isPreload: Boolean, context: AdContext?) {}
            override fun onAdCompleted(b: AdBatch?, index: Int, played: Int, allCompleted: Boolean, context: AdContext?) {}
        }))

        // dispatchKeyEvent returns true when the controller consumed the key; the activity it
        // started is only recorded on the host's shadow, not launched, so it is read back from
        // there.
        assertTrue(controller.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)))
        val jump = shadowOf(host).nextStartedActivity
        assertEquals(AdJumpActivity::class.java.name, jump.component?.className)

        val page = Robolectric.buildActivity(AdJumpActivity::class.java, jump).setup().get()
        val picture = page.container.getChildAt(0) as ImageView
        val deadline = System.currentTimeMillis() + 15_000
        // Each round advances main-looper time by 100 ms and sleeps briefly in real time so the
        // background image load can finish and post back; after 15 s of wall time the loop gives
        // up and the assertion below reports the failure.
        while (picture.drawable == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        assertNotNull(picture.drawable)
        // The page container's second child holds the close hint, after the picture at index 0.
        assertEquals("按【返回】键关闭广告", (page.container.getChildAt(1) as TextView).text.toString())
    }
}
