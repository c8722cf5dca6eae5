/*
 * Wraps a TextView in a MultiStatePage container and walks it through the error, loading and
 * success states, checking which children show. bindMultiState puts the container into the
 * content's former place in its parent and takes the content in as a child. Each show call then
 * only changes visibilities inside that container.
 */
package com.veldato.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.veldato.ui.statelayout.MultiStatePage
import com.veldato.ui.statelayout.showError
import com.veldato.ui.statelayout.showLoading
import com.veldato.ui.statelayout.showSuccessView
import com.veldato.ui.statelayout.state.ErrorState
import com.veldato.ui.statelayout.state.LoadingState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The multi-state page every TvBaseActivity wraps its content in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class StateLayoutTest {

    @Test
    fun containerTakesTheContentsPlaceAndShowsOneStateAtATime() {
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        val content = TextView(context)
        parent.addView(content)

        val container = MultiStatePage.bindMultiState(content)
        // The container sits at index 0 where the content was, and the content is now its child.
        assertSame(container, parent.getChildAt(0))
        assertSame(container, content.parent)
        assertEquals(View.VISIBLE, content.visibility)

        var error: ErrorState? = null
        // The lambda gets the ErrorState before it is shown, so setting errorMsg there reaches the
        // ui_state_msg text view.
        container.showError { error = it; it.errorMsg = "授权失败，请重试" }
        val errorMsg = container.findViewById<TextView>(R.id.ui_state_msg)
        assertEquals("授权失败，请重试", errorMsg.text.toString())
        // The shown error state must offer a retry view.
        assertNotNull(error!!.bindRetryView())
        // the content keeps its place under the error page but can't take focus
        assertEquals(View.INVISIBLE, content.visibility)

        container.showLoading()
        assertEquals(LoadingState::class.java, container.currentState!!.javaClass)
        // Switching to loading hides the error page, found as the message view's parent, with
        // GONE.
        assertEquals(View.GONE, (errorMsg.parent as View).visibility)

        container.showSuccessView()
        assertEquals(View.VISIBLE, content.visibility)
        // After success, every child other than the content is GONE, however many state views the
        // earlier calls added.
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child !== content) assertEquals(View.GONE, child.visibility)
        }
    }
}
