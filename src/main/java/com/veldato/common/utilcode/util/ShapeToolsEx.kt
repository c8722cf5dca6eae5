/*
 * Builds a ColorStateList from state-set and color pairs; unzip keeps each set and its color at
 * the same index.
 */
package com.veldato.common.utilcode.util

import android.content.res.ColorStateList

class ShapeToolsEx {
    companion object {
        fun colorStateListOf(vararg mapping: Pair<IntArray, Int>): ColorStateList {
            val (sets, colors) = mapping.unzip()
            return ColorStateList(sets.toTypedArray(), colors.toIntArray())
        }
    }
}
