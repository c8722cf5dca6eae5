package com.veldato.ui.statelayout

import android.content.Context
import android.view.LayoutInflater
import android.view.View

/**
 * One state a [MultiStateContainer] can show (loading, error, empty, ...). The container creates each
 * state class once, makes its view on first show and keeps both.
 */
abstract class MultiState {

    abstract fun onCreateMultiStateView(
        context: Context,
        inflater: LayoutInflater,
        container: MultiStateContainer
    ): View

    abstract fun onMultiStateViewCreate(view: View)
}
