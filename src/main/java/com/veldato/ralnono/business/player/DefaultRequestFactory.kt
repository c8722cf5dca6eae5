/*
 * Supplies a new EpisodeAdapter instance on every invocation.
 */
package com.veldato.ralnono.business.player

import ui.episode.EpisodeAdapter

internal object DefaultRequestFactory : () -> EpisodeAdapter {
    override fun invoke(): EpisodeAdapter = EpisodeAdapter()
}
