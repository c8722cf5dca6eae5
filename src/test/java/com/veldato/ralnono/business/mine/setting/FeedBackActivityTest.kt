/*
 * Puts one log file in XLogUtil.PATH, clicks the upload button and checks that the loading view
 * shows at once. The upload then runs until the file has been deleted and the loading view is
 * gone. The fixture creates the log before each test and deletes it after, so a failed upload does
 * not leave the file for other tests.
 */
package com.veldato.ralnono.business.mine.setting

import android.os.Looper
import android.view.View
import com.veldato.common.utils.XLogUtil
import com.veldato.ralnono.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.io.File
import java.time.Duration

/** The upload button asks the server for a feedback id, then sends the log files to it; a file the server took is deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class FeedBackActivityTest {

    /**
     * The log sits in the folder the upload reads, with a name of app- plus 32 hex characters.
     */
    private val log = File(XLogUtil.PATH, "app-0123456789abcdef0123456789abcdef.log")

    @Before
    fun pointAtServer() {
        TestDevice.pointAtStubServer()
        // mkdirs is needed because the log folder may not exist yet in a fresh test environment.
        log.parentFile!!.mkdirs()
        log.writeText("a log line\n")
    }

    @After
    fun removeLog() {
        // delete returns false without error when the upload already removed the file.
        log.delete()
    }

    /**
     * Advances the looper 100 ms and sleeps 5 ms per round until the condition holds or 15 000 ms
     * pass.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @Test
    fun uploadingLogsSendsThemToTheServer() {
        val activity = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        val loading = activity.findViewById<View>(R.id.lv_upload)

        activity.findViewById<View>(R.id.btn_upload_log).performClick()
        // The loading view must be visible right after the click, before any looper time passes.
        assertEquals(View.VISIBLE, loading.visibility)

        // Waits for both the deleted file and the hidden loading view, since the server's
        // acceptance and the UI update are separate steps.
        waitUntil { !log.exists() && loading.visibility == View.GONE }
        assertFalse(log.exists())
        assertEquals(View.GONE, loading.visibility)
    }
}
