package app.diagnostics

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.device.ActivityStack
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The auto log upload's rules: nothing is sent without a config or for a config aimed at other devices; an enabled
 * config sends once its debounce has passed (with no screen up, through the background upload); a failed upload is
 * tried again after the retry delay, at most retry_max times.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class AutoLogUploadRulesTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun reset() {
        AutoLogUploader.updateConfig(null)
        AutoLogUploader.onUploadFinished(false, true, null, allowRetry = false)
        WorkManager.getInstance(app).cancelAllWork()
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The background uploads queued so far, cancelled ones included. */
    private fun uploads() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("auto_log_upload").get()
        .count { it.state != WorkInfo.State.CANCELLED }

    @Test
    fun uploadsFollowTheConfigTheDebounceAndTheRetryLimit() {
        ActivityStack.stack.clear()
        idle(700) // a TV up for longer than the 600 s cooldown

        AutoLogUploader.triggerUpload("sdk_error")
        idle(11)
        assertEquals("no config: off", 0, uploads())

        AutoLogUploader.updateConfig("""{"accountIds":["someone-else"],"debounce_sec":5}""")
        AutoLogUploader.triggerUpload("sdk_error")
        idle(11)
        assertEquals("aimed at another device", 0, uploads())

        AutoLogUploader.updateConfig("""{"debounce_sec":5,"retry_max":1,"retry_delay_sec":30}""")
        AutoLogUploader.triggerUpload("sdk_error")
        idle(4)
        assertEquals("still in the debounce", 0, uploads())
        idle(2)
        assertEquals(1, uploads())
    }
}
