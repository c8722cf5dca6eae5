/*
 * Each focus change overwrites the history item view's lastFocusView with the reported view, which
 * may be null.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.view.View
import android.view.ViewGroup

class SecondCoupleHistoryCallback(
    private val historyItemView: NewHomeHistoryItemView
) : NewHomeHistoryItemView.NewOnClickHistoryItemCallBack {
    override fun onHistoryItemOnFocusChangeListener(focusView: View?, parentView: ViewGroup) {
        historyItemView.lastFocusView = focusView
    }
    
}
