package com.veldato.ralnono.business.mine.setting

import android.os.Looper
import android.webkit.WebView
import com.veldato.ralnono.R
import com.veldato.ralnono.business.player.VideoDetailActivity
import com.veldato.ralnono.business.webview.jsbridge.MddJavascriptInterface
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
import java.time.Duration

/** The debug jump page lists the server's home channels, and its Bridge JUMP opens the link it is given. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class DebugJumpTestActivityTest {

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @Test
    fun theBridgeJumpOpensTheLink() {
        TestDevice.pointAtStubServer()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        DebugJumpTestActivity.launch(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(DebugJumpTestActivity::class.java, app.nextStartedActivity).setup().get()
        val web = shadowOf(activity.findViewById<WebView>(R.id.webView))
        // the page is built once the channel list is fetched off the UI thread
        waitUntil { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL.data, web.lastLoadDataWithBaseURL.data.contains("Loaded "))

        // the page's 详情页 button puts its link in the input field; Bridge JUMP then sends what bridgeJump() sends
        val link = Regex("""setUrl\('([^']*type=401[^']*)'\)""").find(web.lastLoadDataWithBaseURL.data)!!.groupValues[1]
        val bridge = web.getJavascriptInterface("WebViewJavascriptBridge") as MddJavascriptInterface
        bridge.submitFromWeb("""{"action":"JUMP","data":{"linkUrl":"$link"}}""", "local_jump_1")
        shadowOf(Looper.getMainLooper()).idle()

        val started = app.nextStartedActivity
        assertEquals(VideoDetailActivity::class.java.name, started?.component?.className)
        assertEquals("J01180", started.getStringExtra("episodeNo"))
    }
}
