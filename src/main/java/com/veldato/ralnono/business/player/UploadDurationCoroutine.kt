/*
 * Reports playback progress for a recorded episode and also saves local watch history when an
 * episode list entry exists. All inputs are captured at construction.
 */
package com.veldato.ralnono.business.player

import kotlinx.coroutines.CoroutineScope
import app.device.logDebugTag
import record.EpisodeRecordViewModel
import qa.VideoDetailManager
import com.veldato.ralnono.business.record.RecordActivity
import com.veldato.ralnono.data.rsp.EpisodeInfoRsp

private class UploadDurationCoroutine(
    private val recordPosition: Int,
    private val recordEpisodeNo: String?,
    private val episodeVm: EpisodeRecordViewModel,
    private val recordEpisodeNum: Int,
    private val recordCopyId: Long,
    private val recordEpisodeInfo: EpisodeInfoRsp?,
    private val recordEpisodeIndex: Int?,
    private val recordDuration: Int,
    private val activity: VideoDetailActivity,
) {
    fun run(scope: CoroutineScope) {
        // 有进度时上报并写历史
        if (recordPosition <= 0) return
        scope.logDebugTag("VideoDetailActivity", "uploadDurationRunnable:currentPosition:$recordPosition")
        val episodeNo = recordEpisodeNo ?: return
        val episodeNum = recordEpisodeNum
        val copyId = recordCopyId
        val positionMs = recordPosition
        // The key joins episodeNo and episodeNum as text, so "A12" plus 3 gives "A123".
        val keyId = episodeNo + episodeNum
        // Positions are in milliseconds and are sent as whole seconds, so 12500 becomes 12.
        episodeVm.uploadDuration(episodeNo, keyId, copyId, positionMs / 1000, RecordActivity.TabType.TV_PLAY)
        if (episodeNum > 0) {
            val ep = recordEpisodeInfo
            val hasList = ep?.episodeInfos?.isNotEmpty() == true
            val idx = recordEpisodeIndex
            if (hasList && idx != null) {
                // Only the entry's existence is checked; an out-of-range index stops before
                // history is saved.
                ep?.episodeInfos?.getOrNull(idx) ?: return
                VideoDetailManager.saveWatchHistory(
                    episodeNo,
                    episodeNum,
                    positionMs / 1000,
                    recordDuration / 1000,
                    ep,
                )
            }
        }
    }
}
