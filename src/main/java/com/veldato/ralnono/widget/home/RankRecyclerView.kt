/*
 * Runs a repeating, cancellable coroutine on the main thread that waits an interval, scrolls a
 * linear list to a target position and gives that item focus. startAutoScroll sets the target and
 * launches the loop, and each pass runs scrollToNextItemAndRequestFocus. The loop and the focus
 * step share the public currentPosition and previousPosition fields. stopAutoScroll cancels the
 * loop, and detaching from the window also cancels the whole scope.
 */
package com.veldato.ralnono.widget.home

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.veldato.ui.recyclerview.FocusAtFrontRecyclerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import kotlin.jvm.JvmOverloads

class RankRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FocusAtFrontRecyclerView(context, attrs, defStyleAttr) {

    /**
     * The scope is cancelled in onDetachedFromWindow, so any job launched in it after detach is
     * cancelled at once and never scrolls.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private var autoScrollJob: Job? = null
    private var viewAdapter: Adapter<*>? = null
    private var onScrollListener: OnScrollListener? = null
    /**
     * Target position of the next scroll; when startAutoScroll gets nextPos of -1, callers must
     * set this themselves.
     */
    var currentPosition = 0
    var previousPosition = 0

    fun setOnScrollListener(listener: OnScrollListener) {
        onScrollListener = listener
    }

    private suspend fun scrollToNextItemAndRequestFocus(intervalMillis: Long) {
        delay(intervalMillis)
        // Skips only this tick; the loop in startAutoScroll still waits and tries again on the
        // next interval.
        if (isComputingLayout || isLayoutFrozen) return
        (layoutManager as? LinearLayoutManager)?.let {
            LogUtils.d(
                "AutoScrollRecyclerView",
                "Current position: $currentPosition,viewAdapter?.itemCount :${viewAdapter?.itemCount}"
            )

            LogUtils.d("AutoScrollRecyclerView", "Scrolling to position: $currentPosition")
            // Position 0 waits 1000 ms before looking up the view, because findViewByPosition may
            // return null while the smooth scroll has not yet laid the item out.
            if (currentPosition == 0) {
                smoothScrollToPosition(currentPosition)
                postDelayed({
                    val view = it.findViewByPosition(currentPosition)
                    view?.requestFocus()
                    LogUtils.d(
                        "AutoScrollRecyclerView",
                        "Requested focus for position: $currentPosition, Result: ${view?.isFocused}"
                    )
                }, 1000)
            } else {
                smoothToCenter(currentPosition)
                // The lookup runs at once here, so it can be null if the item is off screen; the
                // safe call then leaves focus where it is.
                val view = it.findViewByPosition(currentPosition)
                view?.requestFocus()
                LogUtils.d(
                    "AutoScrollRecyclerView",
                    "Requested focus for position: $currentPosition, Result: ${view?.isFocused}"
                )
            }


        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtils.d("AutoScrollRecyclerView", "View is detached from window")
        stopAutoScroll()
        scope.cancel()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        this.viewAdapter = adapter
    }

    /**
     * Starts auto-scrolling.
     * @param intervalMillis Time interval between scrolls in milliseconds (default is 30 seconds)
     * @param nextPos Position to scroll to on each run, or -1 to keep the current position
     */
    fun startAutoScroll(intervalMillis: Long = 30000L, nextPos: Int = -1) {
        // Cancelling first keeps at most one loop running per view.
        stopAutoScroll() // Ensure no previous jobs are running
        LogUtils.d("AutoScrollRecyclerView", "Start auto scroll nextPos:$nextPos")
        autoScrollJob = scope.launch {
            while (isActive) { // Loop while the coroutine is active
                // Example: with currentPosition 1 and nextPos 3, the first pass sets
                // previousPosition to 1 and currentPosition to 3. Later passes set both to 3.
                if (nextPos != -1) {
                    previousPosition = currentPosition
                    currentPosition = nextPos
                }
                scrollToNextItemAndRequestFocus(intervalMillis)
            }
        }

    }

    /**
     * Stops auto-scrolling.
     */
    fun stopAutoScroll() {
        LogUtils.d("AutoScrollRecyclerView", "Stop auto scroll")
        autoScrollJob?.cancel()
        autoScrollJob = null
    }

    fun interface OnScrollListener {
        fun onScrollToPosition(position: Int)
    }
}
