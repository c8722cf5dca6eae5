/*
 * Request parameter for collecting an episode. Every field is required, and the base fields use
 * their defaults.
 */
package com.veldato.ralnono.data.param

data class CollectEpisodeParam(
    val episodeNo: String,
    val accountId: String,
    val copyId: Long,
    val collectionType: Int
): BaseParam()
