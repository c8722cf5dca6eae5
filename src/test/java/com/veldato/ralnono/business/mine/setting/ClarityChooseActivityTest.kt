/*
 * Clicks the 1080 choice and checks that code 1 is stored and the screen finishes.
 */
package com.veldato.ralnono.business.mine.setting

import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class ClarityChooseActivityTest {

    @Test
    fun choosing1080StoresItsCodeAndCloses() {
        val activity = Robolectric.buildActivity(ClarityChooseActivity::class.java).setup().get()

        activity.findViewById<android.view.View>(R.id.stream_1080).performClick()

        // The default 2 differs from 1, so the check passes only if the click wrote the code.
        assertEquals(1, SpUtils.getInt("bitStreamId", 2))
        assertTrue(activity.isFinishing)
    }
}
