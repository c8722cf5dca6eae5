/*
 * Reacts to each channel-list HTTP result by deciding whether the cached channel list must be
 * replaced. It goes ahead only when the request succeeded and carried data, and then only when
 * that data differs from what HomeRepository has cached, or nothing is cached yet. A changed list
 * is handed to a coroutine in the owner's lifecycle scope. The companion's saveChannelsAndRefresh
 * then runs its injected steps in a fixed order: save, clear the home channels, then refresh the
 * UI. Failed or unchanged results are only logged.
 */
package app.channels

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.Observer
import app.cache.SafeRunner
import app.cache.getHomeChannelDao
import app.home2.HomeRepository
import com.blankj.utilcode.util.LogUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.ContentChannelsRsp
import kotlinx.coroutines.launch

/**
 * Subclasses supply onRefreshChannels. The coroutine scope ties the save and refresh work to the
 * owner's lifecycle.
 */
abstract class ContentChannelsObserver(private val lifecycleScope: LifecycleCoroutineScope) : Observer<IHttpRes<ContentChannelsRsp>> {
    private val tag = "ContentChannelsObserver"
    override fun onChanged(httpRes: IHttpRes<ContentChannelsRsp>) {
        LogUtils.d(tag,
                "httpResBean.httpIsSuccess ${httpRes.httpIsSuccess}",
                "updateTime ${httpRes.data?.updateTime}",
                "cacheTime ${HomeRepository.getChannels()?.updateTime}"
        )
        if (httpRes.httpIsSuccess) {
            // A successful result whose data is null is ignored without a log.
            httpRes.data?.let { rsp: ContentChannelsRsp ->
                val cacheTime = HomeRepository.getChannels()
                // Compare the contents while ignoring the update time
                val needUpdate = if (null != cacheTime) {
                    // Both update times are zeroed for the comparison and then restored, so only
                    // the other fields decide whether the toString forms differ.
                    val rspUpdateTime = rsp.updateTime
                    val cacheUpdateTime = cacheTime.updateTime
                    rsp.updateTime = 0L
                    cacheTime.updateTime = 0L
                    val differs = rsp.toString() != cacheTime.toString()
                    rsp.updateTime = rspUpdateTime
                    cacheTime.updateTime = cacheUpdateTime
                    differs
                } else {
                    // With no cache, any successful response counts as new.
                    true
                }
                if (needUpdate) {
                    LogUtils.d(tag, "更新频道列表：rsp = $rsp")
                    // A coroutine is needed because saveChannelsAndRefresh is suspend and
                    // clearHomeChannels may suspend.
                    lifecycleScope.launch {
                        saveChannelsAndRefresh(
                                data = rsp,
                                saveChannelsInfo = HomeRepository::saveChannels,
                                clearHomeChannels = {
                                    SafeRunner.runSafely("ContentChannelsObserver.clearHomeChannel") {
                                        getHomeChannelDao().deleteAll()
                                    }
                                },
                                getChannelMe = HomeRepository::getDefaultChannel,
                                onRefreshChannels = this@ContentChannelsObserver::onRefreshChannels
                        )
                    }
                } else {
                    LogUtils.w(tag, "不更新频道列表")
                }
            }
        } else {
            LogUtils.w(tag, "不更新频道列表", "code ${httpRes.returnCode}", "errMsg ${httpRes.returnMsg}")
        }
    }

    /**
     * Receives the default channel followed by the response channels, only after the new data was
     * saved and the old home channels cleared.
     */
    abstract fun onRefreshChannels(channels: List<ContentChannelsRsp.Channel>)

    companion object {
        suspend fun saveChannelsAndRefresh(data: ContentChannelsRsp,
                                           saveChannelsInfo: (rsp: ContentChannelsRsp) -> Unit,
                                           clearHomeChannels: suspend () -> Unit,
                                           getChannelMe: () -> ContentChannelsRsp.Channel,
                                           onRefreshChannels: (channels: List<ContentChannelsRsp.Channel>) -> Unit) {
            // Each step waits for the one before it, so the refresh callback sees storage that is
            // already updated.
            saveChannelsInfo(data)
            clearHomeChannels()
            // Example: if the response holds channels [A, B], the callback receives [me, A, B],
            // with the default channel always first.
            val channels = mutableListOf<ContentChannelsRsp.Channel>().apply {
                add(getChannelMe())
                addAll(data.channels)
            }
            onRefreshChannels(channels)
        }
    }
}
