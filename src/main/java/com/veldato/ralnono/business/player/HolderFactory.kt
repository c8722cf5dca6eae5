/*
 * Returns a new EpisodeAdapter on each call, built with no arguments.
 */
package com.veldato.ralnono.business.player

import ui.episode.EpisodeAdapter

internal fun createEpisodeAdapter(): EpisodeAdapter {
    return EpisodeAdapter()
}
