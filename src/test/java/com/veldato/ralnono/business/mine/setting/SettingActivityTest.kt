/*
 * Clicks the player settings row and checks that the next recorded launch targets ClarityActivity.
 */
package com.veldato.ralnono.business.mine.setting

import com.veldato.ralnono.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class SettingActivityTest {

    @Test
    fun thePlayerSettingsRowOpensTheClarityScreen() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        // The click only records a start intent; no clarity screen is built here.
        activity.findViewById<android.view.View>(R.id.tx_play_setting).performClick()

        // The launch is read from the application, where the activity's startActivity call is
        // recorded.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ClarityActivity::class.java.name, started.component?.className)
    }
}
