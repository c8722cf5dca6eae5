/*
 * Caches each episode's duration in preferences under a per-episode key, then uses it to fill in
 * history entries whose duration or progress is missing. Entries are changed in place, so callers
 * see the enriched values in the same list.
 */
package app.device

import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.data.rsp.HistoryResult

internal object PlaybackHistoryCache {
    private const val TAG = "PlaybackHistoryCache"
    private const val KEY_PREFIX = "playback_history_duration_"

    fun enrichHistoryResults(results: List<HistoryResult>) {
        results.forEach { item ->
            val cachedDuration = getCachedDuration(item.episodeNo)
            if (item.totalDuration <= 0 && cachedDuration > 0) {
                item.totalDuration = cachedDuration
            }
            // Progress is only derived when unset; e.g. hisDuration 30 of totalDuration 120 gives
            // 0.25, while 150 of 120 clamps to 1.0.
            if (item.watchProgress <= 0f && item.totalDuration > 0 && item.hisDuration > 0) {
                item.watchProgress = (item.hisDuration.toFloat() / item.totalDuration.toFloat()).coerceIn(0f, 1f)
            }
            LogUtils.dTag(
                TAG,
                "enrichHistoryResults episodeNo=${item.episodeNo} hisDuration=${item.hisDuration} totalDuration=${item.totalDuration} watchProgress=${item.watchProgress} cachedDuration=$cachedDuration"
            )
        }
    }

    fun getCachedDuration(episodeNo: String): Int {
        if (episodeNo.isBlank()) {
            return 0
        }
        return SpUtils.getInt("$KEY_PREFIX$episodeNo", 0)
    }

    fun saveDurationSeconds(episodeNo: String, durationSeconds: Int) {
        // Blank ids and non-positive durations are ignored, so a cached value is never overwritten
        // with zero.
        if (episodeNo.isBlank() || durationSeconds <= 0) {
            return
        }
        SpUtils.put("$KEY_PREFIX$episodeNo", durationSeconds)
        LogUtils.dTag(TAG, "saveDurationSeconds episodeNo=$episodeNo durationSeconds=$durationSeconds")
    }
}
