/*
 * Watches the watch-history merge response. On HTTP success it clears the local episode
 * watch-history table through the view model's IO launcher and posts a LogoutEvent.
 */
package com.veldato.ralnono.business.home

import androidx.lifecycle.LifecycleOwner
import app.cache.getEpisodeWatchHistoryDao
import com.veldato.common.utils.EventBusUtils
import com.veldato.core.http.bean.IHttpRes
import app.device.DbWriteGuard
import app.event.LogoutEvent
import viewmodel.WatchHistoryViewModel

object ObserveMergeResultAction : (WatchHistoryViewModel, LifecycleOwner) -> Unit {

    private fun onMergeSuccess(viewModel: WatchHistoryViewModel, res: IHttpRes<*>) {
        // A failed response does nothing: there is no delete and no event.
        if (res.httpIsSuccess) {
            // The delete runs asynchronously, so the LogoutEvent below is posted without waiting
            // for it to finish.
            viewModel.launchIO {
                try {
                    getEpisodeWatchHistoryDao().deleteAll()
                } catch (e: Throwable) {
                    // 可忽略的数据库异常只记录，其余继续抛出
                    if (!DbWriteGuard.isStorageError(e)) throw e
                    DbWriteGuard.logWriteFailure("HomeActivity.mergeRecordClearHistory", e)
                }
            }
            EventBusUtils.eventbusPost(LogoutEvent(""))
        }
    }

    override fun invoke(viewModel: WatchHistoryViewModel, owner: LifecycleOwner) {
        viewModel.liveData.observe(owner) { res -> onMergeSuccess(viewModel, res) }
    }
}
