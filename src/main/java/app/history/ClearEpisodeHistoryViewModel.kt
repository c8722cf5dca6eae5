/*
 * Clears watch history for one video type, remotely through VideoHistoryApi and locally through
 * the episode watch history DAO, with each result on its own LiveData. fetchHistoryState and
 * clearLocalHistory are independent, so a caller that wants both must call both, and neither waits
 * for the other.
 */
package app.history

import app.account.HttpCallback
import app.base.BaseViewModel
import app.cache.getEpisodeWatchHistoryDao
import app.device.DbWriteGuard
import app.remote.VideoHistoryApi
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.EmptyRsp
import androidx.lifecycle.MutableLiveData

/**
 * @description：清除播放历史
 */
class ClearEpisodeHistoryViewModel : BaseViewModel() {
    private val historyRepository: VideoHistoryApi = VideoHistoryApi(this)
    private val historyStateLiveData = MutableLiveData<IHttpRes<Boolean>>()
    private val clearResultLiveData = MutableLiveData<EmptyRsp>()

    /**
     * 根据视频类型删除播放记录
     * @param videoType 视频类型
     */
    fun fetchHistoryState(videoType: String) {
        // Success and failure both post the raw response to the same LiveData, so observers must
        // read the response itself to tell them apart.
        historyRepository.clearVideoHistory(videoType, object
        : HttpCallback<Boolean>()
        {
            override fun onHttpSuccess(httpRes: IHttpRes<Boolean>) {
                getLiveData().postValue(httpRes)
            }

            override fun onHttpFail(httpRes: IHttpRes<Boolean>) {
                getLiveData().postValue(httpRes)
            }
        })
    }

    /**
     * 删除本地记录
     */
    fun clearLocalHistory(videoType: String) {
        launchIO {
            // A storage error is only logged, so the EmptyRsp below is still posted: a failed disk
            // write still yields a clear result. Any other throwable escapes before launchMain,
            // and then nothing is posted.
            try {
                //执行db操作
                getEpisodeWatchHistoryDao().deleteByVideoType(videoType)
            } catch (t: Throwable) {
                // 存储类写库失败只打日志，不影响业务流程；其他异常继续抛出
                if (!DbWriteGuard.isStorageError(t)) {
                    throw t
                }
                DbWriteGuard.logWriteFailure("ClearEpisodeHistoryViewModel.clearLocalHistory", t)
            }
            launchMain {
                getClearResultLiveData().postValue(EmptyRsp())
            }
        }
    }

    fun getClearResultLiveData(): MutableLiveData<EmptyRsp> {
        return clearResultLiveData
    }

    fun getLiveData(): MutableLiveData<IHttpRes<Boolean>> {
        return historyStateLiveData
    }
}
