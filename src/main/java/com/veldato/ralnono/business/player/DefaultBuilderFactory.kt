/*
 * Supplies a new EpisodeGroupAdapter instance on every invocation.
 */
package com.veldato.ralnono.business.player

import ui.episode.EpisodeGroupAdapter

internal object DefaultBuilderFactory : () -> EpisodeGroupAdapter {
    override fun invoke(): EpisodeGroupAdapter = EpisodeGroupAdapter()
}
