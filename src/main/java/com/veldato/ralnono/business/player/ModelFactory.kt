/*
 * Returns a new EpisodeGroupAdapter on each call, built with no arguments.
 */
package com.veldato.ralnono.business.player

import ui.episode.EpisodeGroupAdapter

internal fun createEpisodeGroupAdapter(): EpisodeGroupAdapter {
    return EpisodeGroupAdapter()
}
