/*
 * Shortcuts that each call the reified show with one fixed state class. The callback receives the
 * state instance after its view has been made visible.
 */
package com.veldato.ui.statelayout

import com.veldato.ui.statelayout.state.EmptyState
import com.veldato.ui.statelayout.state.ErrorState
import com.veldato.ui.statelayout.state.LoadingState
import com.veldato.ui.statelayout.state.SuccessState

fun MultiStateContainer.showSuccessView(callBack: (SuccessState) -> Unit = {}) = show(callBack)

fun MultiStateContainer.showError(callBack: (ErrorState) -> Unit = {}) = show(callBack)

fun MultiStateContainer.showEmpty(callBack: (EmptyState) -> Unit = {}) = show(callBack)

fun MultiStateContainer.showLoading(callBack: (LoadingState) -> Unit = {}) = show(callBack)
