package com.veldato.ui.statelayout.state

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.veldato.ui.statelayout.MultiState
import com.veldato.ui.statelayout.MultiStateContainer

/**
 * The container's own content; it has no view of its own.
 */
class SuccessState : MultiState() {
    override fun onCreateMultiStateView(
        context: Context,
        inflater: LayoutInflater,
        container: MultiStateContainer
    ): View = View(context)

    override fun onMultiStateViewCreate(view: View) = Unit
}
