package app.diagnostics

import android.os.Looper
import androidx.work.WorkManager
import app.telnoza.PendingTelnoZaStore
import app.telnoza.TelnoZaUploader
import com.veldato.common.crash.PlaybackCrashContext
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.common.utils.XLogUtil
import com.veldato.ralnono.business.mine.setting.SettingActivity
import com.veldato.ralnono.business.record.RecordActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.io.File
import java.time.Duration

/**
 * What the app's start sets going (MainApplicationLike.onApplicationCreate, LifecycleLogger): the crash-log upload is
 * queued, the watch-time records left from an earlier run are queued for upload when a screen comes up, and the
 * emergency playback-log upload answers a player's trigger by sending the log slice to the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class StartupUploadsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val xlog = File(XLogUtil.PATH, "MDD_LOG_20260101.xlog")

    @After
    fun cleanUp() {
        PendingTelnoZaStore.removeRecord(app, "V77")
        WorkManager.getInstance(app).cancelAllWork()
        for (key in listOf("IP", "emergency_log_upload_date", "emergency_log_upload_count")) SPUtilsGlobal.getInstance().remove(key)
        PlaybackCrashContext.clear()
        xlog.delete()
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun queued(name: String) = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().isNotEmpty()

    @Test
    fun theStartQueuesTheUploadsAndTheEmergencyUploadSendsItsSlice() {
        TestDevice.pointAtStubServer()
        assertTrue("crash-log upload queued at start", queued("crash_log_upload"))

        // a watch-time record that an earlier run could not send
        PendingTelnoZaStore.saveRecord(app, TelnoZaUploader.TelnoZaParams("E1001", "V77", 11L, 42, RecordActivity.TabType.TV_PLAY))
        Robolectric.buildActivity(SettingActivity::class.java).setup()
        assertTrue("pending watch-time record queued", queued("watch_history_upload_V77"))

        // the player reports a playback failure: the newest log's tail goes to the server, once for the day's first
        xlog.parentFile!!.mkdirs()
        xlog.writeText("player log lines\n")
        SPUtilsGlobal.getInstance().put("IP", "192.168.1.20")
        PlaybackCrashContext.put(PlaybackCrashContext.KEY_PLAY_SID, "sid-1")
        PlaybackCrashContext.triggerEmergencyLog("player_error")
        waitUntil { SPUtilsGlobal.getInstance().getInt("emergency_log_upload_count", 0) == 1 }
        assertEquals(1, SPUtilsGlobal.getInstance().getInt("emergency_log_upload_count", 0))
    }
}
