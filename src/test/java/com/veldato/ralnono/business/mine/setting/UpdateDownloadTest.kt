package com.veldato.ralnono.business.mine.setting

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.view.KeyEvent
import android.widget.Button
import androidx.test.platform.app.InstrumentationRegistry
import app.download.DownloadManager
import app.download.DownloadTask
import app.remote.VersionInfoApi
import app.update2.UpdateDownloadManager
import com.blankj.utilcode.util.FileUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import stubserver.TestDevice
import java.net.URL
import java.time.Duration

/** The update screen downloads the published APK from the server, checks it and hands it to the installer; a wrong MD5 is retried, then reported. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class UpdateDownloadTest {

    private var base = ""
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        base = TestDevice.pointAtStubServer()
        // a TV with 2 GB free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
    }

    @After
    fun tearDown() {
        URL(base + "stub/apk/publish?versionCode=0").readText()
        UpdateDownloadManager.resetState(VersionInfoApi.UpdateType.UPDATE)
        UpdateDownloadManager.onDownloadFailed(VersionInfoApi.UpdateType.UPDATE)
        for (key in listOf("new_download_apk_version", "new_download_apk_force_update", "download_apk_version")) SpUtils.removeKey(key)
        FileUtils.delete(DownloadManager.getDownloadDir())
    }

    private fun waitUntil(seconds: Long, step: Long, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            Thread.sleep(5)
        }
    }

    /** Opens the update screen on version 180100 and presses OK on its update button. */
    private fun pressUpdate(publish: String): UpdateAppActivity {
        URL(base + "stub/apk/publish?versionCode=180100$publish").readText()
        // a TV driven by its remote: never in touch mode, so the button can take focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val activity = Robolectric.buildActivity(UpdateAppActivity::class.java).setup().get()
        val button = activity.findViewById<Button>(R.id.btn_update)
        val desc = activity.findViewById<android.widget.TextView>(R.id.tv_desc)
        waitUntil(15, 100) { desc.text.toString() == "发现新版本180100" && button.hasFocus() }
        // Robolectric's activity reports the focused view only when told; on a TV it is the window's focus
        shadowOf(activity).setCurrentFocus(activity.window.currentFocus)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        return activity
    }

    @Test
    fun theDownloadedApkIsCheckedAndInstalled() {
        val path = DownloadTask(base + "media/app-180100.apk").apply { extension = ".apk" }.filePath
        // what the device's package parser reads from this file: this app at 180100
        shadowOf(app.packageManager).setPackageArchiveInfo(path,
            PackageInfo().apply { packageName = app.packageName; longVersionCode = 180100 })
        pressUpdate("")

        waitUntil(15, 100) { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals(256 * 1024L, java.io.File(path).length())
    }

    @Test
    fun aWrongMd5IsRetriedThenReported() {
        val activity = pressUpdate("&apkSecret=0123456789abcdef0123456789abcdef")
        val button = activity.findViewById<Button>(R.id.btn_update)
        val desc = activity.findViewById<android.widget.TextView>(R.id.tv_desc)

        waitUntil(15, 100) { desc.text.toString() == activity.getString(R.string.update_retry_download_text) }
        assertEquals("a retry is pending", activity.getString(R.string.update_retry_download_text), desc.text.toString())
        // three retries after 2 s, 5 s and 10 s, each failing the check again
        waitUntil(30, 500) { button.text.toString() == activity.getString(R.string.update_retry_text) }
        assertEquals(activity.getString(R.string.update_retry_text), button.text.toString())
        assertTrue(button.isClickable)
        assertEquals(3, UpdateDownloadManager.getState(VersionInfoApi.UpdateType.UPDATE).retryCount)
    }
}
