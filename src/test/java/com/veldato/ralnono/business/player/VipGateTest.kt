package com.veldato.ralnono.business.player

import android.net.Uri
import android.os.Looper
import app.device.buildStartIntent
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

/** A member-only title played without membership stops at the VIP gate, which opens the member center. */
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
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
            started = shadowOf(activity).nextStartedActivity
        }
        assertEquals(MemberCenterActivity::class.java.name, started?.component?.className)
        assertEquals("E1002", started?.getStringExtra("episodeNo"))
    }
}
