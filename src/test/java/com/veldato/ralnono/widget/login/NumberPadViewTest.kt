/*
 * Drives the login pad by passing its own child views to its onClick. It checks the phone field,
 * the action listener and the code-finish callback. A phone number is typed first, and the action
 * key only reaches its listener once the full eleven digits are shown. The test then sets
 * currentState to Code by hand and types six code digits. The finish callback gets the phone and
 * the code together.
 */
package com.veldato.ralnono.widget.login

import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.veldato.ralnono.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The SMS login pad: phone digits, the action only for a valid number, the sixth code digit finishes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class NumberPadViewTest {

    private val pad = NumberPadView(RuntimeEnvironment.getApplication())
    /**
     * Each id is looked up inside the pad and its view handed to the pad's own onClick in the
     * given order, so no focus or touch handling takes part.
     */
    private fun press(vararg ids: Int) = ids.forEach { pad.onClick(pad.findViewById<TextView>(it)) }

    @Test
    fun phoneThenCodeFinishesWithBoth() {
        var actions = 0
        var finished: Pair<String, String>? = null
        pad.onActionClickListener = android.view.View.OnClickListener { actions++ }
        pad.onCodeInputFinishListener = NumberPadView.CodeInputFinishListener { p, c -> finished = p to c }

        press(R.id.btn_tv_2, R.id.btn_tv_3)
        // With only "23" shown, the action key must not reach the listener, so actions stays 0.
        press(R.id.number_pad_action)
        assertEquals(0, actions)
        // Two deletes clear both digits, so the eleven digits typed next make up the whole field.
        press(R.id.btn_tv_del, R.id.btn_tv_del)
        press(R.id.btn_tv_1, R.id.btn_tv_3, R.id.btn_tv_8, R.id.btn_tv_0, R.id.btn_tv_0, R.id.btn_tv_0,
            R.id.btn_tv_0, R.id.btn_tv_0, R.id.btn_tv_0, R.id.btn_tv_0, R.id.btn_tv_0)
        assertEquals("13800000000", pad.findViewById<TextView>(R.id.number_pad_phone).text.toString())
        press(R.id.number_pad_action)
        assertEquals(1, actions)

        // The state is set directly, not by a server reply; the phone typed above is still what
        // the finish callback gets as its first value.
        pad.currentState = NumberPadView.State.Code
        press(R.id.btn_tv_1, R.id.btn_tv_2, R.id.btn_tv_3, R.id.btn_tv_4, R.id.btn_tv_5)
        // Five code digits are not enough: the callback has not run yet.
        assertNull(finished)
        press(R.id.btn_tv_6)
        assertEquals("13800000000" to "123456", finished)
        assertEquals("6", pad.findViewById<TextView>(R.id.tv_input_code_6).text.toString())
    }
}
