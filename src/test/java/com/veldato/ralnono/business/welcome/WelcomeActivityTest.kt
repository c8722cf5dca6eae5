package com.veldato.ralnono.business.welcome

import android.content.Intent
import android.os.Looper
import com.veldato.ralnono.business.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.time.Duration

/** The splash: the third-party ad SDK has no ad, the app's own splash material plays out and the welcome screen goes on to the home screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class WelcomeActivityTest {

    @Before
    fun pointAtServer() {
        TestDevice.pointAtStubServer()
    }

    @Test
    fun welcomeEndsOnTheHomeScreen() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val app = shadowOf(welcome.application)
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 40_000
        while ((next == null || !welcome.isFinishing) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(5)
            next = next ?: shadowOf(welcome).nextStartedActivity ?: app.nextStartedActivity
        }
        assertEquals(HomeActivity::class.java.name, next?.component?.className)
        assertTrue(welcome.isFinishing)
    }
}
