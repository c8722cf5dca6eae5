package com.veldato.ralnono.business.search

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search.CdKeyItem
import app.search.KeyboardKeyCodes
import com.veldato.ralnono.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The keyboards' rules: the full keyboard's keys, a nine-key key's letters, and how the typed word is built and taken back. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class SearchKeyboardRulesTest {

    @Test
    fun keysAndTypedWord() {
        // the full keyboard: positions 1-26 are the letters, 27-36 the digits
        assertEquals("A", KeyboardKeyCodes.ALL[1])
        assertEquals("Z", KeyboardKeyCodes.ALL[26])
        assertEquals("0", KeyboardKeyCodes.ALL[27])
        assertEquals("9", KeyboardKeyCodes.ALL[36])

        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val field = activity.findViewById<TextView>(R.id.tvEditView)
        val hint = field.text.toString()

        // a nine-key key opens only the letters it has; typing one closes it again
        val key1 = activity.findViewById<View>(R.id.item01)
        key1.findViewById<View>(R.id.nine_kb_default).performClick()
        assertFalse(key1.findViewById<View>(R.id.ninekb_left).isFocusable)
        assertEquals(View.GONE, key1.findViewById<View>(R.id.ninekb_left).visibility)
        key1.findViewById<View>(R.id.ninekb_center).performClick()
        assertEquals(View.VISIBLE, key1.findViewById<View>(R.id.nine_kb_default).visibility)
        assertEquals(View.GONE, key1.findViewById<View>(R.id.ninekb_center).visibility)
        activity.onItemClick("A")
        assertEquals("1A", field.text.toString())

        // backspace takes one letter; taking the last one brings the hint back
        val backspace = activity.findViewById<View>(R.id.backSpaceText)
        backspace.performClick()
        assertEquals("1", field.text.toString())
        backspace.performClick()
        assertEquals(hint, field.text.toString())

        // the back key takes a letter too
        activity.onItemClick("B")
        activity.onItemClick("C")
        activity.onBackPressed()
        assertEquals("B", field.text.toString())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun fullKeyboardShowsEveryKey() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val keyboard = activity.findViewById<RecyclerView>(R.id.recyclerViewKeyboard)

        // six rows of six keys, the last one inside the keyboard
        assertEquals(36, keyboard.childCount)
        val last = keyboard.getChildAt(35)
        assertTrue(last.right <= keyboard.width && last.bottom <= keyboard.height)

        // DOWN three times from A reaches S, the fourth row (the keyboard takes one move per 200 ms)
        var key = keyboard.getChildAt(0)
        repeat(3) {
            key = key.focusSearch(View.FOCUS_DOWN)
            key.requestFocus()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        }
        assertEquals("S", (key.tag as CdKeyItem).keyText)
    }
}
