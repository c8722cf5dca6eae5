/*
 * Builds the error page from the ui_state_error layout and keeps its message, retry and custom
 * views once that view exists. errorMsg can be set before or after the view is created. Before,
 * the value is only stored, and onMultiStateViewCreate applies it. After, the setter writes it
 * straight to the text view.
 */
package com.veldato.ui.statelayout.state

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veldato.ui.R
import com.veldato.ui.statelayout.MultiState
import com.veldato.ui.statelayout.MultiStateContainer
import com.veldato.ui.statelayout.MultiStatePage

/**
 * Error page: icon, message, a retry button and a second (custom) button the host gives a job.
 */
class ErrorState : MultiState() {

    private var tvErrorMsg: TextView? = null
    private var retryView: View? = null
    private var customView: View? = null

    /**
     * Defaults to the shared config's message, read when this state is constructed.
     */
    var errorMsg: String = MultiStatePage.config.errorMsg
        set(value) {
            field = value
            tvErrorMsg?.text = value
        }

    override fun onCreateMultiStateView(
        context: Context,
        inflater: LayoutInflater,
        container: MultiStateContainer
    ): View = inflater.inflate(R.layout.ui_state_error, container, false)

    override fun onMultiStateViewCreate(view: View) {
        tvErrorMsg = view.findViewById(R.id.ui_state_msg)
        retryView = view.findViewById(R.id.ui_state_retry)
        customView = view.findViewById(R.id.ui_state_custom)
        // The icon comes from the shared config each time the view is created; no per-instance
        // setter for it exists here.
        view.findViewById<ImageView>(R.id.ui_state_icon).setImageResource(MultiStatePage.config.errorIcon)
        tvErrorMsg?.text = errorMsg
    }

    /**
     * Both binders return null until onMultiStateViewCreate has run, or when the layout lacks the
     * id, so hosts attach their click listeners after the view exists.
     */
    fun bindRetryView(): View? = retryView

    fun bindCustomView(): View? = customView
}
