/*
 * Launches WelcomeActivity with an intercept link and checks the app's own splash view before the
 * link's screen opens. Setup points at the stub server and rewrites its ad-rule and material
 * entries over HTTP through serve, keeping each old value in replaced so @After can write it back.
 * Each test idles the main looper until an MddSplashAdView sits in rootView, drives the countdown
 * and keys, then reads the started activities in launch order.
 */
package com.veldato.ralnono.business.welcome.ad.impl.mdd

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import adconfig.AdDisplayConfig
import com.veldato.ralnono.R
import com.veldato.ralnono.business.player.VideoDetailActivity
import com.veldato.ralnono.business.search.SearchActivity
import com.veldato.ralnono.business.welcome.WelcomeActivity
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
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
import org.robolectric.shadows.ShadowVideoView
import stubserver.TestDevice
import java.time.Duration

/**
 * A link launch plays the app's own splash material (MddSplashAd) before the link's screen: the server's splash rule
 * is set to show it, and its material is an image with a link, or a skippable video.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MddSplashAdTest {

    private lateinit var base: String
    private val replaced = mutableMapOf<String, String>()
    private val launch = Intent(Intent.ACTION_VIEW, Uri.parse("mdd://ralnono.veldato.com.cn/page?type=301&intercept=1"))

    /** Sets an entry of the stand-in server's data, as its operator would; returns what it replaced. */
    private fun serve(key: String, json: String): String {
        // The new value is sent wrapped under value. The reply's data field holds the previous
        // entry as JSON text, which is returned for restoring.
        val body = RequestBody.create(MediaType.parse("application/json"), "{\"value\":$json}")
        OkHttpClient().newCall(Request.Builder().url(base + "stub/data?key=$key").post(body).build()).execute().use {
            return org.json.JSONObject(it.body()!!.string()).get("data").toString()
        }
    }

    /**
     * The tests use type 1 with an image URL and type 2 with a video URL, and both countdowns
     * start from the duration of 5.
     */
    private fun material(type: Int, url: String, link: String) =
        """{"1":{"id":402,"style":1,"priority":1,"validityType":0,"beginTime":0,"endTime":0,"linkUrl":"$link",
            "skip":1,"duration":5,"materialRes":{"materialType":$type,"url":"$url","id":4021}}}"""

    @Before
    fun pointAtServer() {
        base = TestDevice.pointAtStubServer()
        // the display rule's first value "0" lets the splash show (AdHomeViewModel / WelcomeActivity)
        replaced["adRules"] = serve("adRules", """[{"cfgKey":"ad_display_rule","cfgValue":"0","remark":""}]""")
    }

    @After
    fun restore() {
        // Writes back every entry the test replaced, and clears the saved display config so the
        // next test starts without it.
        replaced.forEach { (key, json) -> serve(key, json) }
        AdDisplayConfig.saveConfig(null)
    }

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    /**
     * Started intents come out newest first, so the list is reversed into launch order.
     */
    private fun started(welcome: WelcomeActivity) =
        generateSequence { shadowOf(welcome).nextStartedActivity }.map { it.component?.className }.toList().reversed()

    /**
     * Looks only at the direct children of rootView, and returns null until the splash view is
     * attached.
     */
    private fun splashView(welcome: WelcomeActivity): MddSplashAdView? {
        val root = welcome.findViewById<android.view.ViewGroup>(R.id.rootView)
        return (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<MddSplashAdView>().firstOrNull()
    }

    @Test
    fun imageMaterialCountsDownAndOkOpensItsLink() {
        replaced["materialIndex"] = serve("materialIndex", material(1, "${base}img/splash.png", "mdd://ralnono.veldato.com.cn/page?type=401&episodeNo=E1001"))
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, launch).setup().get()
        idleUntil { splashView(welcome) != null }
        val countdown = welcome.findViewById<TextView>(R.id.tv_skip_countdown_time_see_detail)
        assertEquals(View.VISIBLE, welcome.findViewById<View>(R.id.ll_countdown_time_see_detail_can_skiped).visibility)
        assertEquals("5", countdown.text.toString())
        // 2100 ms of looper time covers two whole one-second ticks, so the countdown falls from 5
        // to 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertEquals("3", countdown.text.toString())

        // OK opens the material's link. The launch link's search screen is started first, then the
        // detail screen for the link's episode, and the welcome screen finishes.
        assertTrue(welcome.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)))
        idleUntil { welcome.isFinishing }

        assertEquals(listOf(SearchActivity::class.java.name, VideoDetailActivity::class.java.name), started(welcome))
    }

    @Test
    fun videoMaterialPlaysAndBackSkipsIt() {
        val video = "${base}media/splash.mp4"
        replaced["materialIndex"] = serve("materialIndex", material(2, video, ""))
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, launch).setup().get()
        idleUntil { splashView(welcome) != null }
        val player = splashView(welcome)!!.getChildAt(0) as MddSplashAdVideoView
        val shadow = shadowOf(player) as ShadowVideoView
        assertEquals(video, shadow.videoPath)
        assertEquals(ShadowVideoView.START, shadow.currentVideoState)
        // The VideoView shadow never prepares on its own, so the prepared callback is fired by
        // hand. After 1100 ms one tick has passed, and the ad countdown reads 4.
        shadow.onPreparedListener.onPrepared(null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals("4", welcome.findViewById<TextView>(R.id.tv_countdown_time_ad).text.toString())

        // Back is consumed, playback stops and the flow goes straight to the launch link's screen.
        // This material's link is empty, and no second screen follows.
        assertTrue(welcome.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        idleUntil { welcome.isFinishing }

        assertEquals(ShadowVideoView.STOP, shadow.currentVideoState)
        assertEquals(listOf(SearchActivity::class.java.name), started(welcome))
    }
}
