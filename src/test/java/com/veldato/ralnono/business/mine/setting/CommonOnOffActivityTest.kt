/*
 * Opens the on/off dialog in its episodeSkip mode and checks that the close choice turns episode
 * skipping off and finishes the activity.
 */
package com.veldato.ralnono.business.mine.setting

import android.content.Intent
import com.veldato.players.palyer.core.state.EpisodeSkipSettings
import com.veldato.ralnono.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class CommonOnOffActivityTest {

    @Test
    fun episodeSkipOffIsStoredAndTheDialogCloses() {
        // Starting enabled makes the off state after the click a real change.
        EpisodeSkipSettings.setEnabled(true)
        val intent = Intent(RuntimeEnvironment.getApplication(), CommonOnOffActivity::class.java)
            .putExtra("fromWhere", "episodeSkip")
        val activity = Robolectric.buildActivity(CommonOnOffActivity::class.java, intent).setup().get()

        // tx_close is the off choice here; one click both stores the value and closes.
        activity.findViewById<android.view.View>(R.id.tx_close).performClick()

        assertFalse(EpisodeSkipSettings.isEnabled())
        assertTrue(activity.isFinishing)
    }
}
