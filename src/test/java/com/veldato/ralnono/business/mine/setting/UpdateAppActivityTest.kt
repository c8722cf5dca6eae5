/*
 * Checks that the update screen shows its update button and a description naming version 180100
 * when the server publishes that version. The test points the app at the server, publishes 180100,
 * builds the activity and polls until the button is visible. The @After step publishes versionCode
 * 0 and removes the two stored update keys, so later tests start without them.
 */
package com.veldato.ralnono.business.mine.setting

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.net.URL
import java.time.Duration

/** A newer version in the server's getApkPackage answer is shown as an update with its button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class UpdateAppActivityTest {

    private var base = ""

    @After
    fun withdrawVersion() {
        URL(base + "stub/apk/publish?versionCode=0").readText()
        SpUtils.removeKey("new_download_apk_version")
        SpUtils.removeKey("new_download_apk_force_update")
    }

    /**
     * Advances the main looper's clock by 100 ms per round and sleeps 5 ms of real time so
     * background work can progress; it stops after 15 real seconds without failing, which is why
     * asserts follow each call.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @Test
    fun aNewerServerVersionIsOfferedAsAnUpdate() {
        base = TestDevice.pointAtStubServer()
        URL(base + "stub/apk/publish?versionCode=180100").readText()

        val activity = Robolectric.buildActivity(UpdateAppActivity::class.java).setup().get()
        val button = activity.findViewById<View>(R.id.btn_update)

        waitUntil { button.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals("发现新版本180100", activity.findViewById<TextView>(R.id.tv_desc).text.toString())
    }
}
