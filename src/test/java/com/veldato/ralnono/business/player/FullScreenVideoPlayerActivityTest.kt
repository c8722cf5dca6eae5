/*
 * Checks that opening the full-screen player from the router's link for episode E1001 ends with a
 * PurePlayerView as the first child of playerContainer. The episode comes from the server that
 * TestDevice points the app at.
 */
package com.veldato.ralnono.business.player

import android.net.Uri
import android.os.Looper
import android.widget.FrameLayout
import app.device.buildStartIntent
import com.veldato.players.palyer.core.PurePlayerView
import com.veldato.ralnono.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice

/** The router's full-screen link loads the episode from the server and puts the player on screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class FullScreenVideoPlayerActivityTest {

    @Test
    fun fullScreenLinkPutsThePlayerOnScreen() {
        TestDevice.pointAtStubServer()
        val app = RuntimeEnvironment.getApplication()
        // buildStartIntent returns a nullable Intent; the !! fails the test at once if this link
        // gives none.
        val intent = buildStartIntent(app, Uri.parse("mdd://ralnono.veldato.com.cn/page?type=1001&episodeNo=E1001"), false)!!
        val activity = Robolectric.buildActivity(FullScreenVideoPlayerActivity::class.java, intent).setup().get()

        val container = activity.findViewById<FrameLayout>(R.id.playerContainer)
        val deadline = System.currentTimeMillis() + 15_000
        // Polls in 100 ms steps of the looper clock until the container has a child or 15 real
        // seconds pass; on a timeout getChildAt(0) returns null and the assert fails.
        while (container.childCount == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(5)
        }
        assertTrue(container.getChildAt(0) is PurePlayerView)
    }
}
