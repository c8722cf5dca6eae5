/*
 * Holds four integer corner-mark margins; @Parcelize generates the Parcelable implementation.
 */
package com.veldato.ralnono.data.rsp

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CornerMargin(
    val left: Int,
    val right: Int,
    val top: Int,
    val bottom: Int
) : Parcelable
