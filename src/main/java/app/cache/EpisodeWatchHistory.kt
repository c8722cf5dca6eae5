/*
 * Caches one row per episode, keyed by episodeNo, with playback progress columns stored next to
 * the full EpisodeInfoRsp as JSON. Factory.create normalizes the total duration to seconds and
 * serializes the response. The to* methods parse that JSON back into a target type and overwrite
 * its fields with the row's own columns, which take precedence over whatever the JSON held.
 */
package app.cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.blankj.utilcode.util.GsonUtils
import com.veldato.ralnono.data.param.WatchHistories
import com.veldato.ralnono.data.rsp.EpisodeInfoRsp
import com.veldato.ralnono.data.rsp.HistoryResult

/**
 * 剧集观看历史实体类，按集缓存在本地
 * 保存 EpisodeInfoRsp 的完整信息（直接json），可转换为：
 *   1. WatchHistories: 合集历史实体，即contentType=1
 *   2. HistoryResult: 单集级别的播放历史
 */
@Entity(tableName = "EpisodeWatchHistory")
data class EpisodeWatchHistory(
    @PrimaryKey val episodeNo: String,
    val hisDuration: Int,  //播放时间记录
    val totalDuration: Int,  //总时长
    val episodeNum: Int,    // 集数
    val lastUpdateTime: Long,    //最后更新时间
    val episodeJsonContent: String,    //整个EpisodeInfoRsp的json
    val videoType: String

) {
    companion object Factory {
        /**
         * 归一化总时长单位，统一转成秒。
         */
        fun normalizeTotalDuration(rawDuration: Int): Int {
            // Zero or negative durations become 0, values up to 86400 are kept as seconds, and
            // larger ones are divided by 1000; for example 5400 stays 5400 while 2,700,000 becomes
            // 2700, and integer division drops any leftover milliseconds.
            if (rawDuration <= 0) return 0
            // 常见：30分钟 = 1800 秒，对应毫秒为 1,800,000。
            // 只要值明显大于一天的秒数，就认为它是毫秒。
            return if (rawDuration > 86400) rawDuration / 1000 else rawDuration
        }

        /**
         * 创建EpisodeWatchHistory实例
         * 将 EpisodeInfoRsp 直接转成json保存
         */
        fun create(
            episodeNo: String,
            hisDuration: Int,
            episodeNum: Int,
            totalDuration: Int,
            lastUpdateTime: Long,
            episodeInfoRsp: EpisodeInfoRsp,
            videoType: String
        ): EpisodeWatchHistory {
            val totalDurationSec = normalizeTotalDuration(totalDuration)
            val episodeJsonContent = GsonUtils.toJson(episodeInfoRsp)
            // create takes episodeNum before totalDuration, but the constructor takes
            // totalDuration first, so keep this positional order when editing.
            return EpisodeWatchHistory(episodeNo, hisDuration, totalDurationSec, episodeNum, lastUpdateTime, episodeJsonContent, videoType)
        }
    }

    /**
     * 反序列化为剧集信息实体（EpisodeInfoRsp）
     * @return EpisodeInfoRsp实例
     */
    fun toEpisodeInfo(): EpisodeInfoRsp {
        return GsonUtils.fromJson(episodeJsonContent, EpisodeInfoRsp::class.java)
    }

    /**
     * 反序列化为播放记录实体（HistoryResult）
     * @return HistoryResult实例
     */
    fun toHistoryResult(): HistoryResult {
        val result = GsonUtils.fromJson(episodeJsonContent, HistoryResult::class.java)
        // Normalized again because updateTotalDuration in the DAO stores its argument as given and
        // bypasses create.
        val normalizedTotalDuration = normalizeTotalDuration(totalDuration)
        // 补充必要的信息（用本表的归一化总时长做进度兜底）
        result.episodeNum = episodeNum
        result.hisDuration = hisDuration
        result.episodeNo = episodeNo
        result.totalDuration = normalizedTotalDuration

        // HistoryResult 的 watchProgress 取值 [0,1]。
        // 这里优先按 hisDuration/totalDuration 重新计算。
        val progressValue = when {
            // Example: hisDuration 900 with a total of 1800 gives 0.5, and 2000 with a total of
            // 1800 is capped at 1.0; if either value is 0, the JSON's own watchProgress is clamped
            // instead.
            normalizedTotalDuration > 0 && this.hisDuration > 0 -> (this.hisDuration.toFloat() / normalizedTotalDuration.toFloat()).coerceIn(0f, 1f)
            else -> result.watchProgress.coerceIn(0f, 1f)
        }
        result.watchProgress = progressValue
        return result
    }

    /**
     * 反序列化为合集历史实体（WatchHistories）
     * @return WatchHistories实例
     */
    fun toWatchHistories(): WatchHistories {
        val watchHistories = GsonUtils.fromJson(episodeJsonContent, WatchHistories::class.java)
        // 补充必要的信息
        watchHistories.episodeNum = episodeNum
        watchHistories.hisDuration = hisDuration
        watchHistories.episodeNo = episodeNo
        watchHistories.lastUpdateTime = lastUpdateTime
        watchHistories.contentType = 1
        watchHistories.videoType = videoType
        return watchHistories
    }
}
