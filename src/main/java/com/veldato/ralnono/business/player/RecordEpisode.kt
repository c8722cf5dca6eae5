/*
 * Passes the episode identifier straight to the view model's loadRecorderInfo call.
 */
package com.veldato.ralnono.business.player

import record.RecorderInfoViewModel

internal fun recordCurrentEpisode(recorderVm: RecorderInfoViewModel, episode: String) {
    recorderVm.loadRecorderInfo(episode)
}
