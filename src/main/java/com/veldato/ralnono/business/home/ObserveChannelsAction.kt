/*
 * Registers two observers on an episode-history view model. Both publish a sticky EventBus list of
 * history results: one list comes from the server response and the other from locally stored watch
 * history. Every failure or empty case posts an empty list rather than nothing, so sticky
 * subscribers get a value for each emission.
 */
package com.veldato.ralnono.business.home

import androidx.lifecycle.LifecycleOwner
import app.cache.EpisodeWatchHistory
import com.veldato.common.utils.EventBusUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.EpisodeHistoryRsp
import com.veldato.ralnono.data.rsp.HistoryResult
import app.device.PlaybackHistoryCache
import app.history.EpisodeHistoryViewModel

object ObserveChannelsAction : (EpisodeHistoryViewModel, LifecycleOwner) -> Unit {

    /**
     * Converts each local row with toHistoryResult. Null or empty input posts the empty list, so
     * all three branches end in the same sticky post.
     */
    private fun postChannelIds(history: List<EpisodeWatchHistory>?) {
        val results = mutableListOf<HistoryResult>()
        if (history == null) {
            EventBusUtils.eventbusPostSticky(results)
            return
        }
        for (entity in history) {
            results.add(entity.toHistoryResult())
        }
        if (results.size == 0) {
            EventBusUtils.eventbusPostSticky(results)
            return
        }

        EventBusUtils.eventbusPostSticky(results)
    }

    private object Observer :
        androidx.lifecycle.Observer<IHttpRes<EpisodeHistoryRsp>> {
        override fun onChanged(value: IHttpRes<EpisodeHistoryRsp>) {
            val results = mutableListOf<HistoryResult>()
            if (value == null) {
                EventBusUtils.eventbusPostSticky(results)
                return
            }

            // A failed HTTP response is handled like an empty one and posts an empty list.
            if (value.httpIsFailed) {
                EventBusUtils.eventbusPostSticky(results)
                return
            }

            val history = value.data

            // A body whose result list is null or empty is also treated as empty.
            if (history == null || history.result.isNullOrEmpty()) {
                EventBusUtils.eventbusPostSticky(results)
                return
            }

            // The return value is not used, so the list posted next is the same list that is
            // passed here.
            PlaybackHistoryCache.enrichHistoryResults(history.result)

            EventBusUtils.eventbusPostSticky(history.result)
        }

    }

    /**
     * Both observers are tied to owner's lifecycle. Observer is one shared object instance, not a
     * new observer for each call.
     */
    override fun invoke(viewModel: EpisodeHistoryViewModel, owner: LifecycleOwner) {
        with(viewModel) {
            liveData.observe(owner, Observer)
            getWatchHistoryLiveData().observe(owner, ::postChannelIds)
        }
    }
}
