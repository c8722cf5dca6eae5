/*
 * Checks TvBaseActivity's lifecycle duties through a minimal subclass. Resuming must request
 * landscape orientation, and the screen must be registered on the default EventBus from setup
 * until it is destroyed. A lost connection must show the NetworkLostDialog fragment only once the
 * main looper has run past 30 seconds.
 */
package com.veldato.ralnono.base

import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class TvBaseActivityTest {

    /**
     * Minimal concrete screen with layout id 0, an empty extra view and no view setup, so only the
     * base class's own behaviour is exercised.
     */
    class PlainScreen : TvBaseActivity() {
        override fun getLayoutResId(): Int = 0
        override fun createExtraView(): View = View(this)
        override fun initViews(savedInstanceState: Bundle?) {}
    }

    /**
     * Starts in a portrait configuration, so a landscape request can only come from the activity
     * itself.
     */
    @Test
    @Config(qualifiers = "w540dp-h960dp-port-television-mdpi")
    fun resumeTurnsLandscapeAndTheScreenListensToEventBusUntilDestroyed() {
        val controller = Robolectric.buildActivity(PlainScreen::class.java)
        val activity = controller.setup().get()

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertTrue(EventBus.getDefault().isRegistered(activity))
        controller.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(activity))
    }

    @Test
    fun networkLostDialogShowsOnly30SecondsAfterTheDrop() {
        val activity = Robolectric.buildActivity(PlainScreen::class.java).setup().get()
        val cm = RuntimeEnvironment.getApplication()
            .getSystemService(ConnectivityManager::class.java)
        // From here the shadow ConnectivityManager reports no active network while the delay runs.
        shadowOf(cm).setActiveNetworkInfo(null)

        activity.onDisconnected()
        // 29 s of looper time must not show the dialog yet; the further 2 s below (31 s in all)
        // crosses the 30 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29))
        assertNull(activity.supportFragmentManager.findFragmentByTag("NetworkLostDialog"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("NetworkLostDialog"))
    }
}
