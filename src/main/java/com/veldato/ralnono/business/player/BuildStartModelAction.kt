/*
 * Builds a new SdkStartModel for one target episode from the SdkInitModel, the target values and
 * the activity's rcmId. It attaches a tracking detail built from a string map, then passes the
 * model to the activity's startPlayWith with true and the current full-screen flag. As a () ->
 * Unit, it can be handed over as a plain callback.
 */
package com.veldato.ralnono.business.player

import android.text.TextUtils
import com.veldato.players.palyer.core.model.SdkInitModel
import com.veldato.players.palyer.core.model.SdkStartModel
import com.veldato.tvlog.LogDataUtil

/**
 * 用播放信息构建目标集的新 [SdkStartModel]，附上埋点详情后交给开播流程。
 */
internal class BuildStartModelAction(
    private val newSdkInitModel: SdkInitModel,
    private val targetEpisodeNo: String,
    private val targetEpisodeNum: Int,
    private val targetTryType: Int,
    private val activity: VideoDetailActivity,
    private val targetIsVipEpisode: Int,
) : () -> Unit {

    override fun invoke() {
        val buildNewPlayer = SdkStartModel()
        buildNewPlayer.account_id = newSdkInitModel.accountId
        buildNewPlayer.bitStreamId = newSdkInitModel.bitStreamId
        buildNewPlayer.episodeCn = newSdkInitModel.episodeCn
        buildNewPlayer.selectEpisode(targetEpisodeNo, targetEpisodeNum)
        buildNewPlayer.episodeInfos = newSdkInitModel.episodeInfos
        buildNewPlayer.mobile = newSdkInitModel.mobile
        buildNewPlayer.tryType = targetTryType
        buildNewPlayer.rcmId = activity.rcmId
        val param = HashMap<String?, Any?>()
        // Only try type 1 gives vod_view "0"; any other value gives "1".
        if (targetTryType == 1) {
            param["vod_view"] = "0"
        } else {
            param["vod_view"] = "1"
        }

        // Only 0 gives is_vip "0"; any other value, negatives included, gives "1".
        if (targetIsVipEpisode == 0) {
            param["is_vip"] = "0"
        } else {
            param["is_vip"] = "1"
        }

        // search_key is added only when the activity's search key is neither null nor empty.
        if (!TextUtils.isEmpty(activity.searchKey)) {
            param["search_key"] = activity.searchKey.toString()
        }
        buildNewPlayer.detail = LogDataUtil.createDetail(param)

        activity.startPlayWith(buildNewPlayer, true, activity.isFullScreen)
    }
}
