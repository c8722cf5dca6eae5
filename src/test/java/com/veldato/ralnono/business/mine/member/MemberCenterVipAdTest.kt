/*
 * Builds the member center against the server and waits until the top-left ImageView has a
 * drawable, which only happens once the ad image has been fetched and set.
 */
package com.veldato.ralnono.business.mine.member

import android.os.Looper
import android.widget.ImageView
import com.veldato.ralnono.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.time.Duration

/** The member center shows the server's VIP ad (apk/ad/vip-background/get) at its top left. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MemberCenterVipAdTest {

    @Test
    fun theServersVipAdIsShown() {
        // Called before the activity is built, so the ad request goes to this server.
        TestDevice.pointAtStubServer()
        val activity = Robolectric.buildActivity(MemberCenterActivity::class.java, MemberCenterActivity.createIntent()).setup().get()
        val ad = activity.findViewById<ImageView>(R.id.ivLeftTvbcLogo)

        val deadline = System.currentTimeMillis() + 15_000
        // A null drawable means the image has not arrived yet; the loop gives up after 15 000 ms
        // and the assertion below reports it.
        while (ad.drawable == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        assertNotNull(ad.drawable)
    }
}
