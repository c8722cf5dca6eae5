/*
 * A frame that wraps the target view and switches which child is visible. show creates each state
 * class once by reflection, builds its view on first show as a full-size child, and reuses both
 * afterwards. initialization must run first, to add the target view and show the success state.
 */
package com.veldato.ui.statelayout

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.veldato.ui.statelayout.state.SuccessState

/**
 * Stands in the place of [originTargetView] and shows either it ([SuccessState]) or the view of one
 * other state on top of it, the others hidden.
 */
@SuppressLint("ViewConstructor")
class MultiStateContainer(
    context: Context,
    private val originTargetView: View
) : FrameLayout(context) {

    private val states = HashMap<Class<out MultiState>, MultiState>()
    private val stateViews = HashMap<Class<out MultiState>, View>()

    var currentState: MultiState? = null
        private set

    fun initialization() {
        addView(originTargetView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        show(SuccessState::class.java, null)
    }

    fun <T : MultiState> show(clazz: Class<T>, listener: OnNotifyListener<T>?) {
        @Suppress("UNCHECKED_CAST")
        val state = states.getOrPut(clazz) { clazz.newInstance() } as T
        val shown = if (state is SuccessState) {
            originTargetView
        } else {
            stateViews.getOrPut(clazz) {
                state.onCreateMultiStateView(context, LayoutInflater.from(context), this).also {
                    addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                    state.onMultiStateViewCreate(it)
                }
            }
        }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The content keeps its layout while a state covers it, but can't take focus.
            child.visibility = when {
                child === shown -> VISIBLE
                // For example, when showing ErrorState, the error view is VISIBLE, the target is
                // INVISIBLE and an already created loading view is GONE.
                child === originTargetView -> INVISIBLE
                else -> GONE
            }
        }
        if (shown !== originTargetView) {
            // Brought to the front so the state view draws above the target, which stays a child.
            shown.bringToFront()
        }
        currentState = state
        listener?.onNotify(state)
    }

    inline fun <reified T : MultiState> show(noinline notify: (T) -> Unit = {}) {
        show(T::class.java, OnNotifyListener { notify(it) })
    }
}
