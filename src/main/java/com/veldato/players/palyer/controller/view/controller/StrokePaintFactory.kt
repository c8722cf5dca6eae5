/*
 * Creates a new blue outline Paint on every call, with a line width of 3.getDp().
 */
package com.veldato.players.palyer.controller.view.controller

import android.content.Context
import android.graphics.Paint
import com.veldato.players.R
import com.veldato.ui.tvlayout.getDp
import androidx.core.content.ContextCompat

class StrokePaintFactory(private val context: Context) : () -> Paint {
    override fun invoke(): Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.colorBlue)
        // STROKE draws only outlines, so shapes drawn with this paint are not filled.
        style = Paint.Style.STROKE
        strokeWidth = 3.getDp().toFloat()
    }
}
