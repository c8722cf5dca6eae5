/*
 * Stores the view reported by each focus change as the history item view's lastFocusView,
 * overwriting it every time, null included.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.view.View
import android.view.ViewGroup

class FirstCoupleHistoryCallback(
    private val historyItemView: NewHomeHistoryItemView
) : NewHomeHistoryItemView.NewOnClickHistoryItemCallBack {
    override fun onHistoryItemOnFocusChangeListener(focusView: View?, parentView: ViewGroup) {
        historyItemView.lastFocusView = focusView
    }
    
}
