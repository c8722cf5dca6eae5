/*
 * Sets a stored clarity code and checks the text shown for it. It then checks that a left focus
 * search on the clarity row lowers the stored code and updates the text.
 */
package com.veldato.ralnono.business.mine.setting

import android.view.View
import android.widget.TextView
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class ClarityActivityTest {

    @Test
    fun leftOnTheClarityRowStepsTheStoredClarityAndItsText() {
        // Starting from 2 gives the hd label; one step left must land on 1 and the super label.
        SpUtils.put("bitStreamId", 2)
        val activity = Robolectric.buildActivity(ClarityActivity::class.java).setup().get()
        val value = activity.findViewById<TextView>(R.id.tv_bitstream)
        assertEquals(activity.getString(R.string.setting_queue_hd), value.text.toString())

        // focusSearch is called directly instead of a key event; the row reacts to the search
        // itself.
        activity.findViewById<View>(R.id.layout_clarity_setting).focusSearch(View.FOCUS_LEFT)

        // The default 2 passed to getInt equals the old value, so only a written 1 passes.
        assertEquals(1, SpUtils.getInt("bitStreamId", 2))
        assertEquals(activity.getString(R.string.setting_queue_super), value.text.toString())
    }
}
