/*
 * Checks two kinds of id helper: generateViewId and existingOrNewId for numeric view ids, and
 * toLayoutId for the string names used in layouts. Each test calls the helpers directly on a fresh
 * View or a name.
 */
package com.veldato.ui

import android.view.View
import com.veldato.ui.tvlayout.parent_id
import com.veldato.ui.tvlayout.toLayoutId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import viewid.existingOrNewId
import viewid.generateViewId

/** Ids the views make for themselves: generated view ids and the string layout ids of OneViewGroup. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class ViewIdsTest {

    @Test
    fun generatedIdsCountDownBelowTheAaptRangeAndKeepAnExistingId() {
        val first = generateViewId()
        val second = generateViewId()
        // Consecutive calls count down by one, e.g. if first is 1000 then second is 999, and stay
        // within 1 to 0xFFFFFE.
        assertEquals(first - 1, second)
        assertTrue(second in 1..0xFFFFFE)

        val view = View(RuntimeEnvironment.getApplication())
        val assigned = view.existingOrNewId()
        assertEquals(assigned, view.id)
        // A second call keeps the id already set instead of drawing a new one.
        assertEquals(assigned, view.existingOrNewId())
    }

    @Test
    fun layoutIdsAreStablePerNameAndNeverTheUnsetValue() {
        val parent = toLayoutId(parent_id)
        // parent_id maps to the same id as the name "parent", a different name gets a different
        // id, and that id isn't -1.
        assertEquals(parent, toLayoutId("parent"))
        assertNotEquals(parent, toLayoutId("title"))
        assertNotEquals(-1, toLayoutId("title"))
    }
}
