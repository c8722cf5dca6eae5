/*
 * Immutable record of ten values; as a data class, its equality, hashCode and copy cover every
 * one.
 */
package com.veldato.ralnono.data.rsp

data class EpisodeHxInfo(
    val contentType: Int,
    val episodeNo: String,
    val episodeNum: Int,
    val picH: String,
    val picV: String,
    val shortTitle: String,
    val tryType: Int,
    val rcmdId: Int,
    val linkUrl: String,
    val totalDuration: Int)
