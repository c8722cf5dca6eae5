/*
 * Immutable pair of a trial type and a duration, both kept as strings.
 */
package com.veldato.players.palyer.core.model

data class EpisodeHotInfoBaseList(
    val tryType: String,
    val duration: String,
)
