/*
 * Builds player start models and saves episode watch history. Each builder creates a new
 * SdkStartModel, selects an episode through toValidEpisodeNum, sets currentAccountId() and sets
 * bitStreamId to -1. The builders differ in where progress and totalDuration come from: defaults,
 * arguments, a stored EpisodeWatchHistory or an EpisodeInfoRsp. saveWatchHistory builds a history
 * record and passes the insert to launchTask, which runs it through launchDatabaseTask as a
 * TaskFacade task. findNextEpisode picks the entry after the current one, and can wrap to the
 * first.
 */
package qa

import app.device.DbWriteGuard
import app.device.TaskFacade
import app.device.currentAccountId
import app.device.isSessionActive
import app.device.logDebug
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.business.record.RecordActivity
import com.veldato.ralnono.data.rsp.EpisodeInfoRsp
import com.veldato.players.palyer.core.model.EpisodeInfo
import com.veldato.players.palyer.core.model.ParameterModel
import com.veldato.players.palyer.core.model.SdkStartModel
import app.cache.EpisodeWatchHistory
import app.cache.getEpisodeWatchHistoryDao

object VideoDetailManager {

    /**
     * Runs the block as a TaskFacade task under a fixed label, and saveWatchHistory sends its
     * database insert through here.
     */
    fun launchDatabaseTask(block: suspend () -> Unit) {
        TaskFacade.launchTask("VideoDetailManager.watchHistoryWrite") {
            block()
        }
    }

    /**
     * A null model is ignored.
     */
    fun applyEpisodeNum(sdkStartModel: SdkStartModel?, episodeNum: Int) {
        sdkStartModel?.selectEpisode(episodeNum)
    }

    /**
     * This builder always passes episode 1, so a caller that wants a specific episode needs
     * createStartModelForEpisodeNum or buildStartModel.
     */
    fun createStartModelForEpisode(episodeNo: String): SdkStartModel = SdkStartModel().apply {
        selectEpisode(episodeNo, 1)
        account_id = currentAccountId()
        bitStreamId = -1
        progress = 0
    }

    /**
     * Parameters that are left out give a fresh start: progress 0, totalDuration 0 and null
     * titles. A num of 0 or below selects episode 1.
     */
    fun buildStartModel(
        episodeNo: String,
        num: Int,
        progress: Int = 0,
        episodeCn: String? = null,
        shortTitle: String? = null
    ): SdkStartModel = SdkStartModel().apply {
        selectEpisode(episodeNo, toValidEpisodeNum(num))
        account_id = currentAccountId()
        this.episodeCn = episodeCn
        bitStreamId = -1
        this.progress = progress
        totalDuration = 0
        this.shortTitle = shortTitle
    }

    fun createStartModelForEpisodeNum(episodeNo: String, episodeNum: Int): SdkStartModel = SdkStartModel().apply {
        selectEpisode(episodeNo, toValidEpisodeNum(episodeNum))
        account_id = currentAccountId()
        bitStreamId = -1
        progress = 0
    }

    fun createStartModelWithDuration(episodeNo: String, episodeNum: Int, totalDuration: Int): SdkStartModel =
        SdkStartModel().apply {
            selectEpisode(episodeNo, toValidEpisodeNum(episodeNum))
            account_id = currentAccountId()
            bitStreamId = -1
            progress = 0
            this.totalDuration = totalDuration
        }

    fun buildStartModelFromHistory(watchHistory: EpisodeWatchHistory): SdkStartModel {
        return SdkStartModel().apply {
            account_id = currentAccountId()
            bitStreamId = -1
            // Playback resumes at the saved position. totalDuration comes from the first episode
            // info built from the record, and keeps the model's default when that list is empty.
            progress = watchHistory.hisDuration
            selectEpisode(watchHistory.episodeNo, toValidEpisodeNum(watchHistory.episodeNum))
            watchHistory.toEpisodeInfo().episodeInfos.firstOrNull()?.let { totalDuration = it.totalDuration }
        }
    }

    /**
     * Example: hisEpisodeNum 3 with hisDuration 120 and curNum 3 gives progress 120, while curNum
     * 4 gives progress 0.
     */
    fun buildStartModelFromInfo(episodeInfoRsp: EpisodeInfoRsp, curNum: Int): SdkStartModel {
        return SdkStartModel().apply {
            selectEpisode(episodeInfoRsp.episodeNo, toValidEpisodeNum(curNum))
            account_id = currentAccountId()
            bitStreamId = -1
            // 只有历史记录对应当前集时才续播
            progress = if (episodeInfoRsp.hisEpisodeNum > 0 && episodeInfoRsp.hisEpisodeNum == curNum) {
                episodeInfoRsp.hisDuration
            } else {
                0
            }
            // totalDuration is set only when the list exists and curNum is within its size. With
            // five infos, curNum 3 reads index 2, a curNum of 0 or below reads the first entry,
            // and curNum 6 keeps the model default.
            val episodeInfos = episodeInfoRsp.episodeInfos
            if (!episodeInfos.isNullOrEmpty() && curNum <= episodeInfos.size) {
                totalDuration = if (curNum > 0) {
                    episodeInfos[curNum - 1].totalDuration
                } else {
                    episodeInfos.firstOrNull()?.totalDuration ?: 0
                }
            }
        }
    }

    /**
     * Passes persist to the launcher the caller supplies, so the caller decides how the work is
     * scheduled.
     */
    fun launchTask(launchTask: (suspend () -> Unit) -> Unit, persist: suspend () -> Unit) {
        launchTask.invoke {
            persist()
        }
    }

    fun findNextEpisode(episodeInfos: List<EpisodeInfo>?, currentEpisodeNum: Int, loopOnCompletion: Boolean = false): EpisodeInfo? {
        if (episodeInfos.isNullOrEmpty()) return null
        // The match is by episodeNum, not by position, and takes the first match. With numbers 1,
        // 2, 3, current 2 gives 3, and current 3 gives null, or 1 when looping. A number not in
        // the list gives null even when looping.
        val currentIndex = episodeInfos.indexOfFirst { it.episodeNum == currentEpisodeNum }
        if (currentIndex < 0) return null
        // 已是最后一集时，循环播放则回到第一集
        return episodeInfos.getOrNull(currentIndex + 1) ?: if (loopOnCompletion) episodeInfos.firstOrNull() else null
    }

    fun createParameterModel(): ParameterModel = ParameterModel().apply {
        account_id = currentAccountId()
        app_id = "YOUR_APP_ID"
        app_secret = "YOUR_APP_SECRET"
    }

    // 集数不大于 0 时按第 1 集处理
    fun toValidEpisodeNum(episodeNum: Int): Int = if (episodeNum > 0) episodeNum else 1

    fun saveWatchHistory(
        currentEpisodeNo: String,
        curNum: Int,
        hisDuration: Int,
        totalDuration: Int,
        episodeInfoRsp: EpisodeInfoRsp,
        videoType: RecordActivity.TabType = RecordActivity.TabType.TV_PLAY,
        onPersisted: (() -> Unit)? = null
    ) {
        // While isSessionActive() is true, nothing is written and onPersisted is not called.
        if (isSessionActive()) {
            return
        }
        logDebug("saveWatchHistory:currentPosition:$hisDuration,totalDuration$totalDuration,curNum:$curNum,currentEpisodeNo:$currentEpisodeNo")
        // The timestamp is taken here, before the write is scheduled. When create returns null,
        // nothing is saved.
        val wh = EpisodeWatchHistory.create(
            currentEpisodeNo, hisDuration, curNum, totalDuration, System.currentTimeMillis(),
            episodeInfoRsp, videoType.name
        ) ?: return

        // The insert runs as a launched task, so this function may return before the record is
        // stored.
        launchTask(this::launchDatabaseTask) {
            // 仅存储类异常被记录并吞掉，其余异常继续抛出
            val persisted = try {
                getEpisodeWatchHistoryDao().insert(wh)
                true
            } catch (e: Throwable) {
                if (!DbWriteGuard.isStorageError(e)) {
                    throw e
                }
                DbWriteGuard.logWriteFailure("VideoDetailManager.saveWatchHistory", e)
                false
            }
            // This log is written for both outcomes, and before the callback.
            LogUtils.dTag(
                "VideoDetailManager",
                "saveWatchHistory persisted=$persisted episodeNo=${wh.episodeNo} episodeNum=${wh.episodeNum} hisDuration=${wh.hisDuration} totalDuration=${wh.totalDuration}"
            )
            if (persisted) {
                onPersisted?.invoke()
            }
        }
    }
}
