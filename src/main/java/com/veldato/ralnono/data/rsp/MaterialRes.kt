package com.veldato.ralnono.data.rsp

/**
 * This is the same shape as MaterialIndexRsp.MaterialRes but a separate type. url may be null.
 */
data class MaterialRes(
    val materialType: Int,
    val url: String?,
    val id: Long
)
