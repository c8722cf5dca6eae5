package com.veldato.tvlog

import android.os.Looper
import android.view.View
import com.tencent.mars.xlog.Log
import com.veldato.common.utils.XLogUtil
import com.veldato.ralnono.R
import com.veldato.ralnono.business.mine.setting.FeedBackActivity
import com.veldato.ralnono.business.welcome.WelcomeActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import stubserver.TestDevice
import java.io.File
import java.time.Duration

/**
 * A screen's event (WelcomeLogs, written through MddLogApi into the log file) reaches the server with the log
 * upload (the feedback screen's upload button). The file log is opened as the start does on a device with free space.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MddLogUploadTest {

    @Before
    fun openFileLog() {
        TestDevice.pointAtStubServer()
        XLogUtil.open()
    }

    @After
    fun closeFileLog() {
        XLogUtil.close()
        Log.setLogImp(null)
        File(XLogUtil.PATH).listFiles().orEmpty().forEach { it.delete() }
    }

    @Test
    fun theWelcomeScreensEventIsUploadedToTheServer() {
        Robolectric.buildActivity(WelcomeActivity::class.java).create()
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()

        feedback.findViewById<View>(R.id.btn_upload_log).performClick()

        val loading = feedback.findViewById<View>(R.id.lv_upload)
        val deadline = System.currentTimeMillis() + 15_000
        while (loading.visibility != View.GONE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        assertTrue(StubServer.logUploads().any { it.contains("|welcome_page|start_page_show|") })
        // the upload button's debounce is global: let it turn clicks back on before the next test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }
}
