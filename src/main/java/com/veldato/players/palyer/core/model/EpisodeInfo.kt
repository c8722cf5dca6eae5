/*
 * Holds one episode's data; index and totalDuration can be reassigned, and introEndMs and
 * outroStartMs stay null unless given.
 */
package com.veldato.players.palyer.core.model

data class EpisodeInfo(
    val contentType: Int,
    val episodeNo: String,
    val episodeNum: Int,
    val copyId: Long,
    val picH: String,
    val picV: String,
    val shortTitle: String,
    val tryType: Int,
    val tryTime: Int,
    var index: Int,
    var totalDuration: Int,
    val cornerUrl: String?,
    val introEndMs: Long? = null,
    val outroStartMs: Long? = null
)
