/*
 * Launches the help page through AgreementActivity.start, builds the activity from the recorded
 * intent and waits until its WebView has been told to load a URL. The URL must be the help page
 * path joined to the server base.
 */
package com.veldato.ralnono.business.mine.setting

import android.os.Looper
import android.webkit.WebView
import com.veldato.ralnono.R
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

/** The help page lists the system config's help pages and loads the first one's URL into its web view. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class AgreementActivityTest {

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
    fun theHelpPageLoadsTheConfiguredUrl() {
        val base = TestDevice.pointAtStubServer()
        // start takes no context, so the launch is recorded on the application and read back from
        // there.
        AgreementActivity.start(AgreementActivity.Page.HELP)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(AgreementActivity::class.java, intent).setup().get()
        val web = shadowOf(activity.findViewById<WebView>(R.id.webView))

        waitUntil { web.lastLoadedUrl != null }
        // The loaded URL is base plus the configured relative path, so it changes with the server
        // base.
        assertEquals(base + "page/help/hot-issue.html", web.lastLoadedUrl)
    }
}
