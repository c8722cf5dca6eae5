package com.veldato.ralnono.widget.home.topbar

import android.os.Looper
import android.view.View
import com.veldato.ralnono.R
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.business.login.LoginActivity
import com.veldato.ralnono.business.record.RecordActivity
import com.veldato.ralnono.business.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice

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
}
