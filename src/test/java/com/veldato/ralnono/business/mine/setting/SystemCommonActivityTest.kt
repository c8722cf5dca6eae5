package com.veldato.ralnono.business.mine.setting

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.device.splashAdCacheDir
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/** System settings: right on the message row flips the stored notification switch; the clear row empties the splash cache. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class SystemCommonActivityTest {

    @After
    fun forgetSwitch() = SpUtils.removeKey("message_notify_switch")

    @Test
    fun theMessageSwitchIsStoredAndClearingEmptiesTheSplashCache() {
        File(splashAdCacheDir(), "splash.mp4").writeBytes(ByteArray(4096))
        val activity = Robolectric.buildActivity(SystemCommonActivity::class.java).setup().get()
        val size = activity.findViewById<TextView>(R.id.tvCacheSize)
        assertEquals("4.000KB", size.text.toString())

        activity.findViewById<View>(R.id.layout_message_notify).focusSearch(View.FOCUS_RIGHT)
        assertFalse(SpUtils.getBoolean("message_notify_switch", true))
        assertEquals(activity.getString(R.string.small_window_close),
            activity.findViewById<TextView>(R.id.tvMessageNotifyState).text.toString())

        activity.findViewById<View>(R.id.layout_clear_cache).performClick()
        val deadline = System.currentTimeMillis() + 5_000
        while (size.text.toString() != "0.0Byte" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        assertEquals("0.0Byte", size.text.toString())
        assertEquals(0, splashAdCacheDir().listFiles()!!.size)
    }
}
