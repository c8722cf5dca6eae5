/*
 * Opens the detail activity from a type=401 router link that names episode E1001 and episode
 * number 2. It waits until the activity has chosen a play model, then checks the shown title and
 * that the play model carries the episode and number from the link.
 */
package com.veldato.ralnono.business.player

import android.net.Uri
import android.os.Looper
import android.widget.TextView
import app.device.buildStartIntent
import com.veldato.ralnono.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice

/** The router's detail link opens the series, shows it and starts the chosen episode. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class VideoDetailActivityTest {

    @Test
    fun detailLinkShowsTheSeriesAndStartsTheEpisode() {
        TestDevice.pointAtStubServer()
        val app = RuntimeEnvironment.getApplication()
        val intent = buildStartIntent(app, Uri.parse("mdd://ralnono.veldato.com.cn/page?type=401&episodeNo=E1001&episodeNum=2"), false)!!
        val activity = Robolectric.buildActivity(VideoDetailActivity::class.java, intent).setup().get()

        val title = activity.findViewById<TextView>(R.id.tvTitle)
        val deadline = System.currentTimeMillis() + 15_000
        // Polls for up to 15 s of real time, advancing the paused main looper 100 ms per step,
        // until currentPlayModel is set.
        while (activity.currentPlayModel == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(5)
        }
        // idle() runs the tasks already due, so views updated in the same pass as the play model
        // are drawn before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("山河故人", title.text.toString())
        assertEquals(2, activity.currentPlayModel?.episodeNum)
        assertEquals("E1001", activity.currentPlayModel?.episodeNo)
    }
}
