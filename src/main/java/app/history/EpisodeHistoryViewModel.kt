/*
 * Loads one page of episode watch history from the server when isSessionActive reports a session,
 * and from the local EpisodeWatchHistory table otherwise. Remote pages arrive in liveData as the
 * raw IHttpRes, failures included. Local pages arrive in watchHistoryLiveData as a plain list, so
 * a screen must observe both to cover either state.
 */
package app.history

import app.account.HttpCallback
import app.base.BaseViewModel
import app.cache.EpisodeWatchHistory
import app.cache.SafeRunner
import app.cache.getEpisodeWatchHistoryDao
import app.device.isSessionActive
import app.remote.EpisodeHistoryDataSource
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.EpisodeHistoryRsp
import com.veldato.ralnono.data.rsp.ScheduleListRsp
import androidx.lifecycle.MutableLiveData

class EpisodeHistoryViewModel : BaseViewModel() {
    val repository = EpisodeHistoryDataSource(this)

    val liveData = MutableLiveData<IHttpRes<EpisodeHistoryRsp>>()

    val scheduleLiveData = MutableLiveData<IHttpRes<ScheduleListRsp>>()

    /** 本地观看历史（未登录态） */
    private val watchHistoryLiveData = MutableLiveData<List<EpisodeWatchHistory>>()

    /**
     * Pages are 1-based, as in loadLocalHistory. The remote request is passed an empty string as
     * its fourth argument.
     */
    fun loadEpisodeHistory(
        videoType: String,
        currentPage: Int,
        pageSize: Int
    ) {
        if (isSessionActive()) {
            // Success and failure both post the IHttpRes unchanged, leaving observers to inspect
            // it.
            repository.getEpisodeHistory(videoType, currentPage, "", pageSize, object : HttpCallback<EpisodeHistoryRsp>() {
                override fun onHttpFail(httpRes: IHttpRes<EpisodeHistoryRsp>) {
                    liveData.postValue(httpRes)
                }

                override fun onHttpSuccess(httpRes: IHttpRes<EpisodeHistoryRsp>) {
                    liveData.postValue(httpRes)
                }
            })
        } else {
            loadLocalHistory(videoType, currentPage, pageSize)
        }
    }

    fun getWatchHistoryLiveData(): MutableLiveData<List<EpisodeWatchHistory>> = watchHistoryLiveData

    /**
     * 加载本地观看历史
     */
    fun loadLocalHistory(videoType: String, currentPage: Int, pageSize: Int) {
        launchIO {
            // The offset comes from a 1-based page number: page 1 with size 20 skips 0 rows, and
            // page 3 skips 40.
            val list = SafeRunner.runOrDefault("EpisodeHistoryViewModel.getLocalHistory", emptyList<EpisodeWatchHistory>()) {
                getEpisodeWatchHistoryDao().getByVideoType(
                    videoType = videoType,
                    limit = pageSize,
                    offset = (currentPage - 1) * pageSize
                )
            }
            // The list is handed to watchHistoryLiveData from launchMain.
            launchMain {
                getWatchHistoryLiveData().postValue(list)
            }
        }
    }
}
