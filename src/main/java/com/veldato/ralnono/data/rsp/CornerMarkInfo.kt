/*
 * Describes a corner-mark image, with an optional margin and a type that defaults to 0.
 */
package com.veldato.ralnono.data.rsp

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CornerMarkInfo(
    val cornerImgUrl: String,
    val cornerMargin: CornerMargin?,
    val markType: Int = 0
) : Parcelable
