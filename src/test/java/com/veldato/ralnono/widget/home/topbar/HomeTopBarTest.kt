/*
 * Drives the home screen against the stub server to check its top bar. One test drains the
 * activity starts made during launch, then clicks each button and expects the search, history and
 * login screens in turn. The other collects every view in the window and picks the first focusable
 * one outside the bar. It moves focus there and straight back to the search button while the
 * button's animation runs, then checks that the button's background is not a ColorDrawable.
 */
package com.veldato.ralnono.widget.home.topbar

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.veldato.ralnono.R
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.business.login.LoginActivity
import com.veldato.ralnono.business.record.RecordActivity
import com.veldato.ralnono.business.search.SearchActivity
import com.veldato.ui.util.isDescendantOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.time.Duration

/** The home screen's top bar opens search, the watch history and (not signed in) the login screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class HomeTopBarTest {

    @Test
    fun theButtonsOpenSearchHistoryAndLogin() {
        TestDevice.pointAtStubServer()
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createHomeIntent()).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Empties the queue of launch-time starts, so each nextStartedActivity read below belongs
        // to the button just clicked.
        while (shadowOf(app).nextStartedActivity != null) Unit
        for ((button, page) in listOf(
            R.id.topBarSearch to SearchActivity::class.java,
            R.id.topBarRecord to RecordActivity::class.java,
            R.id.topBarLogin to LoginActivity::class.java
        )) {
            home.findViewById<View>(button).performClick()
            assertEquals(page.name, shadowOf(app).nextStartedActivity?.component?.className)
        }
    }

    @Test
    fun theButtonsKeepTheirBackgroundWhenFocusComesBackUpWhileTheyShrink() {
        TestDevice.pointAtStubServer()
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createHomeIntent()).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        // Three seconds of looper time let the home screen load its content and lay out before
        // focus moves.
        looper.idleFor(Duration.ofSeconds(3))
        val bar = home.findViewById<ViewGroup>(R.id.homeTopBar)
        fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
        // Any shown, focusable view wider than one pixel outside the bar serves as the target for
        // moving focus away.
        val below = views(home.window.decorView).first { it.isFocusable && it.isShown && it.width > 1 && !it.isDescendantOf(bar) && it !== bar }
        val search = home.findViewById<View>(R.id.topBarSearch)
        search.requestFocus()
        looper.idleFor(Duration.ofSeconds(1))
        // down out of the bar and straight back up, before the shrink has ended
        below.requestFocus()
        search.requestFocus()
        looper.idleFor(Duration.ofSeconds(1))
        assertFalse(search.background is ColorDrawable)
    }
}
