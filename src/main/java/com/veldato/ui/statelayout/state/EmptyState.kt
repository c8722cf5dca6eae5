/*
 * An empty state that inflates the empty layout, sets the configured icon and shows emptyMsg. The
 * message can be set either before or after the view exists. If set before, it is stored and
 * applied in onMultiStateViewCreate; if set after, the setter updates the text view directly.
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
 * Empty page: icon and message.
 */
class EmptyState : MultiState() {

    private var tvEmptyMsg: TextView? = null

    /**
     * The default is read from the config when the state is created, so later changes to the
     * config do not reach an existing instance.
     */
    var emptyMsg: String = MultiStatePage.config.emptyMsg
        set(value) {
            field = value
            tvEmptyMsg?.text = value
        }

    override fun onCreateMultiStateView(
        context: Context,
        inflater: LayoutInflater,
        container: MultiStateContainer
    ): View = inflater.inflate(R.layout.ui_state_empty, container, false)

    override fun onMultiStateViewCreate(view: View) {
        tvEmptyMsg = view.findViewById(R.id.ui_state_msg)
        view.findViewById<ImageView>(R.id.ui_state_icon).setImageResource(MultiStatePage.config.emptyIcon)
        tvEmptyMsg?.text = emptyMsg
    }
}
