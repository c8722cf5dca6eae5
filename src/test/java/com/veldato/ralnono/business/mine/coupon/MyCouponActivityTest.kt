package com.veldato.ralnono.business.mine.coupon

import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import java.time.Duration

/** The coupon link (type 1101) opens My coupons, which lists the server's unused coupons. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MyCouponActivityTest {

    @Test
    fun couponLinkListsTheServersCoupons() {
        TestDevice.pointAtStubServer()
        val intent = buildStartIntent(RuntimeEnvironment.getApplication(),
            Uri.parse("mdd://ralnono.veldato.com.cn/page?type=1101"), false)!!
        val activity = Robolectric.buildActivity(MyCouponActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvCoupons)
        val deadline = System.currentTimeMillis() + 15_000
        while (list.childCount < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        // the two coupons of stubs/server/data.json
        assertEquals(2, list.adapter?.itemCount)
        assertEquals("5元代金券", list.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("7天会员卡", list.getChildAt(1).findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}
