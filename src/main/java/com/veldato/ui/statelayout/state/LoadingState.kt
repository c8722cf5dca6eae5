/*
 * Builds the loading page from the ui_state_loading layout and keeps its message view, so
 * loadingMsg can still change while the page is shown.
 */
package com.veldato.ui.statelayout.state

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.veldato.ui.R
import com.veldato.ui.statelayout.MultiState
import com.veldato.ui.statelayout.MultiStateContainer
import com.veldato.ui.statelayout.MultiStatePage

/**
 * Loading page: a spinning progress bar and a message.
 */
class LoadingState : MultiState() {

    private var tvLoadingMsg: TextView? = null

    /**
     * Set before the view exists, the value is only stored and onMultiStateViewCreate copies it
     * in; set after, it goes straight to the text view, so the last value set wins either way.
     */
    var loadingMsg: String = MultiStatePage.config.loadingMsg
        set(value) {
            field = value
            tvLoadingMsg?.text = value
        }

    override fun onCreateMultiStateView(
        context: Context,
        inflater: LayoutInflater,
        container: MultiStateContainer
    ): View = inflater.inflate(R.layout.ui_state_loading, container, false)

    override fun onMultiStateViewCreate(view: View) {
        tvLoadingMsg = view.findViewById(R.id.ui_state_msg)
        tvLoadingMsg?.text = loadingMsg
    }
}
