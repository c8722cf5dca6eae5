package com.veldato.ralnono.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.EnhanceRecyclerView

import app.device.attachGlideScrollListener

open class TvRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
)  : EnhanceRecyclerView(context, attrs, defStyleAttr) {

    init {
        // Attached at construction, so the scroll listener is in place before any adapter or
        // layout is set. onDetachedFromWindow puts it back after clearing the scroll listeners.
        attachGlideScrollListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearOnScrollListeners()
        // The list's own listener goes back on, so a list attached again still pauses and resumes
        // image loading with its scrolling.
        attachGlideScrollListener()
    }
}
