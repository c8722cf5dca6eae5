/*
 * Two tests open the member-only episode E1002 against the stub server: one in the full-screen
 * player (type=1001 link) and one on the detail page (type=401 link). Each expects the flow to end
 * by starting MemberCenterActivity with the episode number as the episodeNo extra. Both waits
 * advance the main looper in 100 ms steps with short real sleeps, for up to 15 s of real time.
 */
package com.veldato.ralnono.business.player

import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import app.device.buildStartIntent
import com.veldato.ralnono.R
import com.veldato.ralnono.business.mine.member.MemberCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.time.Duration

/** A member-only title played without membership stops at the VIP gate, which opens the member center (full-screen player, detail page). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class VipGateTest {

    @Test
    fun memberOnlyEpisodeOpensTheMemberCenter() {
        TestDevice.pointAtStubServer()
        val intent = buildStartIntent(RuntimeEnvironment.getApplication(), Uri.parse("mdd://ralnono.veldato.com.cn/page?type=1001&episodeNo=E1002"), false)!!
        val activity = Robolectric.buildActivity(FullScreenVideoPlayerActivity::class.java, intent).setup().get()
        var started: android.content.Intent? = null
        val deadline = System.currentTimeMillis() + 15_000
        // nextStartedActivity removes the intent it returns, so the loop stops at the first
        // started activity, and that one must be the member center.
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
            started = shadowOf(activity).nextStartedActivity
        }
        assertEquals(MemberCenterActivity::class.java.name, started?.component?.className)
        assertEquals("E1002", started?.getStringExtra("episodeNo"))
    }

    @Test
    fun detailPageShowsTheGateAndItsButtonOpensTheMemberCenterForTheSeries() {
        TestDevice.pointAtStubServer()
        val intent = buildStartIntent(RuntimeEnvironment.getApplication(), Uri.parse("mdd://ralnono.veldato.com.cn/page?type=401&episodeNo=E1002"), false)!!
        val activity = Robolectric.buildActivity(VideoDetailActivity::class.java, intent).setup().get()
        val deadline = System.currentTimeMillis() + 15_000
        // The safe call yields null while the view is absent, and null != true keeps the loop
        // waiting.
        while (activity.findViewById<TextView>(R.id.tvErrorMsg)?.isShown != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        // The whole text, including the bracketed code, must match exactly.
        assertEquals("the small window shows the refusal", "开通会员即可观看[20010]", activity.findViewById<TextView>(R.id.tvErrorMsg).text.toString())
        // Sends a full down-and-up pair of DPAD_CENTER, then advances the looper 500 ms so the
        // handlers posted by the press run.
        val center = {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        center() // full screen
        // In full screen the reload button carries the membership text and must hold focus, so
        // that the next center press reaches it.
        val button = activity.findViewById<TextView>(R.id.tvReload)
        assertEquals("开通会员", button.text.toString())
        assertEquals(true, button.isShown && button.isFocused)
        center()
        // This is read once with no wait, because center() has already run the posted work.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MemberCenterActivity::class.java.name, started?.component?.className)
        assertEquals("E1002", started?.getStringExtra("episodeNo"))
    }
}
