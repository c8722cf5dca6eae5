/*
 * Function object that builds a new EnhanceLinearLayoutManager for the stored context on every
 * call and never reuses an earlier one.
 */
package com.veldato.ralnono.widget.home.item.view

import android.content.Context

import androidx.recyclerview.widget.EnhanceLinearLayoutManager

class LayoutManagerProvider(private val context: Context) : () -> EnhanceLinearLayoutManager {

    override fun invoke(): EnhanceLinearLayoutManager {
        return EnhanceLinearLayoutManager(context)
    }
}
