/*
 * Immutable record of two strings and a Long, compared by all three.
 */
package com.veldato.ralnono.data.rsp

data class EpisodeInfoAdRes(
    val linkUrl: String,
    val url: String,
    val adId: Long
)
