package app.telreria

import android.os.Looper
import com.veldato.common.crash.PlaybackCrashContext
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.common.utils.XLogUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.io.File
import java.time.Duration

/** The emergency playback-log upload sends once per play session and at most twice a day. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class EmergencyLogUploadRulesTest {

    private val xlog = File(XLogUtil.PATH, "MDD_LOG_20260102.xlog")

    @After
    fun cleanUp() {
        for (key in listOf("IP", "emergency_log_upload_date", "emergency_log_upload_count")) SPUtilsGlobal.getInstance().remove(key)
        PlaybackCrashContext.clear()
        xlog.delete()
    }

    private fun sent() = SPUtilsGlobal.getInstance().getInt("emergency_log_upload_count", 0)

    /** Triggers a player failure in play session [sid] and waits up to [seconds] for the day's count to reach [expected]. */
    private fun trigger(sid: String, expected: Int, seconds: Long = 10) {
        PlaybackCrashContext.put(PlaybackCrashContext.KEY_PLAY_SID, sid)
        PlaybackCrashContext.triggerEmergencyLog("player_error")
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (sent() != expected && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        if (sent() == expected) Thread.sleep(seconds * 100) // a later, unwanted upload would show here
        assertEquals("after $sid", expected, sent())
    }

    @Test
    fun oneUploadPerPlaySessionAndTwoADay() {
        TestDevice.pointAtStubServer()
        xlog.parentFile!!.mkdirs()
        xlog.writeText("player log lines\n")
        SPUtilsGlobal.getInstance().put("IP", "192.168.1.20")

        trigger("rules-a", 1)
        trigger("rules-a", 1, seconds = 3)
        trigger("rules-b", 2)
        trigger("rules-c", 2, seconds = 3)
    }
}
