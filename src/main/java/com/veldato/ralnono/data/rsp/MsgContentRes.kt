/*
 * Parcelable message record: content and messageType are required, and the other fields are
 * nullable and must be null-checked.
 */
package com.veldato.ralnono.data.rsp

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MsgContentRes(
    val content: String,
    val id: Long?,
    val messageTheme: String?,
    val messageType: Int,
    val subtitle: String?,
    val messageTime: Long?,
    val productExtId: Long?,

    ) : Parcelable
