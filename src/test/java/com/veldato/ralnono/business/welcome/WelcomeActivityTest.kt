package com.veldato.ralnono.business.welcome

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.business.player.VideoDetailActivity
import com.veldato.ralnono.business.search.SearchActivity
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
import stubserver.TestDevice
import java.time.Duration

/** The welcome flow: a normal launch goes on to home (the ad SDK has no ad); a link that starts the app goes to the screen it names. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class WelcomeActivityTest {

    private val link = "mdd://ralnono.veldato.com.cn/page"

    @Before
    fun pointAtServer() {
        TestDevice.pointAtStubServer()
    }

    /** Runs the welcome screen until it finishes; returns the classes of the screens it started, in order. */
    private fun welcomeWith(intent: Intent): List<String?> {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup().get()
        val deadline = System.currentTimeMillis() + 40_000
        while (!welcome.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(5)
        }
        assertTrue("the welcome flow ends", welcome.isFinishing)
        // nextStartedActivity gives the latest first
        return generateSequence { shadowOf(welcome).nextStartedActivity }.map { it.component?.className }.toList().reversed()
    }

    /** The splash: the third-party ad SDK has no ad, the app's own splash material plays out, then home. */
    @Test
    fun normalLaunchEndsOnTheHomeScreen() {
        assertEquals(listOf(HomeActivity::class.java.name), welcomeWith(Intent(Intent.ACTION_MAIN)))
    }

    /** The manifest's VIEW link: a page other than home opens above the home screen (no intercept=1). */
    @Test
    fun viewLinkOpensItsScreenAboveHome() {
        val app = RuntimeEnvironment.getApplication()
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("$link?type=401&episodeNo=E1001")).setPackage(app.packageName)
        assertEquals(WelcomeActivity::class.java.name, app.packageManager.resolveActivity(view, 0)?.activityInfo?.name)
        assertEquals(listOf(HomeActivity::class.java.name, VideoDetailActivity::class.java.name), welcomeWith(view))
    }

    /** The START action takes the link from its schemeUrl extra; intercept=1 opens the screen alone. */
    @Test
    fun startActionOpensTheLinkOfItsExtra() {
        val app = RuntimeEnvironment.getApplication()
        val start = Intent("com.veldato.ralnono.intent.action.START").setPackage(app.packageName)
            .putExtra("schemeUrl", "$link?type=301&intercept=1")
        assertEquals(WelcomeActivity::class.java.name, app.packageManager.resolveActivity(start, 0)?.activityInfo?.name)
        assertEquals(listOf(SearchActivity::class.java.name), welcomeWith(start))
    }
}
