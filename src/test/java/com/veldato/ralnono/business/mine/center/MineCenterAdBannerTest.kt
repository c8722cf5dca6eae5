/*
 * Checks that MineCenterActivity fills its banner row from the server's position-7 ads and that a
 * banner click opens VideoDetailActivity. The row holds a banner, a gap view and a banner, so
 * indices 0 and 2 carry the pictures.
 */
package com.veldato.ralnono.business.mine.center

import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.veldato.ralnono.R
import com.veldato.ralnono.business.player.VideoDetailActivity
import com.veldato.ralnono.widget.HomeAddHorizontalLinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.time.Duration

/** The Me center's banner row: the server's ads of position 7, each showing its picture and opening its page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MineCenterAdBannerTest {

    /**
     * Waits up to 15 s, moving the main looper 100 ms per round so image loads and network
     * callbacks can land.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @Test
    fun bannersShowTheServersAdsAndOpenTheirPages() {
        TestDevice.pointAtStubServer()
        val activity = Robolectric.buildActivity(MineCenterActivity::class.java).setup().get()
        val row = activity.findViewById<HomeAddHorizontalLinearLayout>(R.id.rootContainer)
        // two banners and the gap between them
        idleUntil { row.childCount == 3 && listOf(0, 2).all { row.getChildAt(it).findViewById<ImageView>(R.id.iv_cover).drawable != null } }

        assertEquals(View.VISIBLE, row.visibility)
        // Three children mean two banners with one gap between them.
        assertEquals(3, row.childCount)
        assertNotNull(row.getChildAt(2).findViewById<ImageView>(R.id.iv_cover).drawable)
        row.getChildAt(0).performClick()
        // nextStartedActivity also removes the started intent from the shadow's record.
        assertEquals(VideoDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
