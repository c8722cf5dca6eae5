/*
 * Deletes watch history for a single episode. deleteLocalHistory removes rows by episode number
 * through the DAO, while deleteRemoteHistory sends a request by numeric id. The local and remote
 * keys differ, so callers supply each one separately, and each result lands on its own LiveData.
 */
package app.history

import app.account.HttpCallback
import app.base.BaseViewModel
import app.cache.getEpisodeWatchHistoryDao
import app.device.DbWriteGuard
import app.remote.DeleteEpisodeHistoryRequest
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.EmptyRsp
import androidx.lifecycle.MutableLiveData

/**
 * @description：删除播放历史
 */
class DeleteEpisodeHistoryViewModel : BaseViewModel() {
    private val historyRepository: DeleteEpisodeHistoryRequest =
        DeleteEpisodeHistoryRequest(this)

    private val deleteStateLiveData = MutableLiveData<IHttpRes<Boolean>>()
    private val deleteResultLiveData = MutableLiveData<EmptyRsp>()

    /**
     * 删除本地记录
     */
    fun deleteLocalHistory(episodeNo: String) {
        launchIO {
            // Only storage errors are swallowed and logged, and the EmptyRsp is then posted
            // anyway. Observers therefore learn that the step finished, not that rows were
            // removed. Other throwables are rethrown and skip the post.
            try {
                // 删除db中章节记录
                getEpisodeWatchHistoryDao().deleteByEpisodeNo(episodeNo)
            } catch (t: Throwable) {
                // 存储类写库失败只打日志，不影响业务流程；其他异常继续抛出
                if (!DbWriteGuard.isStorageError(t)) {
                    throw t
                }
                DbWriteGuard.logWriteFailure("DeleteEpisodeHistoryViewModel.delLocalHistory", t)
            }
            launchMain {
                getDeleteResultLiveData().postValue(EmptyRsp())
            }
        }
    }

    /**
     * 删除线上历史记录
     */
    fun deleteRemoteHistory(id: Long) {
        // Both callbacks post to deleteStateLiveData, which leaves observers to read success or
        // failure from the response.
        historyRepository.deleteEpisodeHistory(id, object
            : HttpCallback<Boolean>() {
            override fun onHttpSuccess(httpRes: IHttpRes<Boolean>) {
                getLiveData().postValue(httpRes)
            }

            override fun onHttpFail(httpRes: IHttpRes<Boolean>) {
                getLiveData().postValue(httpRes)
            }
        })
    }

    fun getDeleteResultLiveData(): MutableLiveData<EmptyRsp> {
        return deleteResultLiveData
    }

    fun getLiveData(): MutableLiveData<IHttpRes<Boolean>> {
        return deleteStateLiveData
    }
}
