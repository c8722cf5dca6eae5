/*
 * Drives episode requests for a record screen: each public method calls a repository and routes
 * the response, whether success or failure, into its own LiveData, so observers handle both paths
 * from one stream. Episode detail loads can supersede each other through a stored Job, while the
 * notify and lite variants are never cancelled. Duration uploads need a current account and
 * otherwise do nothing, and record-type reports go through a lazily created SearchRepository whose
 * responses are discarded.
 */
package record

import androidx.lifecycle.MutableLiveData
import app.account.HttpCallback
import app.base.BaseViewModel
import app.device.currentAccountId
import app.errors.ApiException
import app.remote.TelnoZaRepository
import app.remote.SearchRepository
import com.blankj.utilcode.util.LogUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.business.record.RecordActivity
import com.veldato.ralnono.data.rsp.CheckUserTokenRsp
import com.veldato.ralnono.data.rsp.CollectEpisodeRsp
import com.veldato.ralnono.data.rsp.EmptyRsp
import com.veldato.ralnono.data.rsp.EpisodeInfoRsp
import kotlinx.coroutines.Job

class EpisodeRecordViewModel : BaseViewModel() {

    /**
     * Job of the most recent loadEpisodeInfo call, null until the first call; only that method
     * reads or replaces it.
     */
    private var episodeLoadJob: Job? = null

    private val repository = TelnoZaRepository(this)

    /**
     * Written only by EpisodeInfoCallback from loadEpisodeInfoAndNotify, which keeps its results
     * apart from episodeDetailLiveData.
     */
    val liveData: MutableLiveData<IHttpRes<EpisodeInfoRsp>> = MutableLiveData()

    val episodeDetailLiveData: MutableLiveData<IHttpRes<EpisodeInfoRsp>> = MutableLiveData()

    val episodeSyncLiveData: MutableLiveData<IHttpRes<EpisodeInfoRsp>> = MutableLiveData()

    val collectLiveData: MutableLiveData<IHttpRes<CollectEpisodeRsp>> = MutableLiveData()

    val emptyLiveData: MutableLiveData<IHttpRes<EmptyRsp>> = MutableLiveData()

    val tokenLiveData: MutableLiveData<IHttpRes<CheckUserTokenRsp>> = MutableLiveData()

    /**
     * Built on first access to recorderService, so a view model that never reports a record type
     * never creates a SearchRepository.
     */
    private val recorderLazy = lazy { SearchRepository(this) }

    private val recorderService
        get() = recorderLazy.value

    fun checkUserToken() {
        repository.checkUserToken(object : HttpCallback<CheckUserTokenRsp>() {
            override fun onHttpSuccess(httpRes: IHttpRes<CheckUserTokenRsp>) {
                tokenLiveData.value = httpRes
            }

            override fun onHttpFail(httpRes: IHttpRes<CheckUserTokenRsp>) {
                tokenLiveData.value = httpRes
            }

        })
    }

    fun collectEpisode(
        episodeNo: String,
        accountId: String,
        copyId: Long,
        collectionType: Int,
        ) {
        repository.collectEpisode(
            episodeNo,
            accountId,
            copyId,
            collectionType,
            object : HttpCallback<CollectEpisodeRsp>() {
                override fun onHttpSuccess(httpRes: IHttpRes<CollectEpisodeRsp>) {
                    collectLiveData.value = httpRes
                }

                override fun onHttpFail(httpRes: IHttpRes<CollectEpisodeRsp>) {
                    collectLiveData.value = httpRes
                }
            }
        )
    }

    fun loadEpisodeInfo(
        episodeNo: String,
    ) {
        // Drop the previous request so only the latest result is delivered
        episodeLoadJob?.cancel()
        // Only this method's Job is stored, so requests started by loadEpisodeInfoAndNotify or
        // loadEpisodeSync are untouched by the cancel above.
        episodeLoadJob = repository.getEpisodeInfo(
            episodeNo,
            object : HttpCallback<EpisodeInfoRsp>() {
                override fun onHttpSuccess(httpRes: IHttpRes<EpisodeInfoRsp>) {
                    episodeDetailLiveData.value = httpRes
                }

                override fun onHttpFail(httpRes: IHttpRes<EpisodeInfoRsp>) {
                    episodeDetailLiveData.value = httpRes
                }

            })
    }

    fun loadEpisodeInfoAndNotify(
        episodeNo: String,
    ) {
        // The returned Job is discarded, so repeated calls all run on and each delivers to
        // liveData in the order responses arrive.
        repository.getEpisodeInfo(
            episodeNo,
            EpisodeInfoCallback(episodeNo, this)
        )
    }

    fun loadEpisodeSync(
        episodeNo: String,
    ) {
        // Uses the lite endpoint and its own episodeSyncLiveData, and is never cancelled by
        // loadEpisodeInfo.
        repository.getEpisodeInfoLite(
            episodeNo,
            object : HttpCallback<EpisodeInfoRsp>() {
                override fun onHttpSuccess(httpRes: IHttpRes<EpisodeInfoRsp>) {
                    episodeSyncLiveData.value = httpRes
                }

                override fun onHttpFail(httpRes: IHttpRes<EpisodeInfoRsp>) {
                    episodeSyncLiveData.value = httpRes
                }
            }
        )
    }

    fun uploadDuration(
        episodeNo: String,
        videoId: String,
        copyId: Long,
        duration: Int,
        type: RecordActivity.TabType,
    ) {
        // With no current account the method returns before any request, so neither emptyLiveData
        // nor the log line fires.
        val accountId = currentAccountId() ?: return
        repository.uploadDuration(
            episodeNo,
            videoId,
            accountId,
            copyId,
            duration,
            type,
            object : HttpCallback<EmptyRsp>() {
                override fun onHttpSuccess(httpRes: IHttpRes<EmptyRsp>) {
                    emptyLiveData.value = httpRes
                }

                override fun onHttpFail(httpRes: IHttpRes<EmptyRsp>) {
                    emptyLiveData.value = httpRes
                }

                // Calls super.onError before logging the error code and message under the
                // uploadDuration tag.
                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    LogUtils.dTag("uploadDuration", "ERROR:code${exception.errorCode},ERROR MSG${exception.errorMessage}")
                }

            }
        )
    }

    fun reportRecordType(
        episodeNo: String,
        recordType: Int
    ) {
        // EmptyCallback ignores both outcomes, so the report is fire-and-forget and the caller
        // gets no result.
        recorderService.reportSearchResultClick(episodeNo, recordType, EmptyCallback())
    }

    /**
     * Receives the view model explicitly and writes either outcome to its liveData.
     */
    private class EpisodeInfoCallback(
        private val episodeNo: String,
        private val viewModel: EpisodeRecordViewModel,
    ) : HttpCallback<EpisodeInfoRsp>() {
        override fun onHttpSuccess(httpRes: IHttpRes<EpisodeInfoRsp>) {
            viewModel.liveData.value = httpRes
        }

        override fun onHttpFail(httpRes: IHttpRes<EpisodeInfoRsp>) {
            viewModel.liveData.value = httpRes
        }
    }

    /**
     * Both handlers return Unit, discarding every response.
     */
    private class EmptyCallback : HttpCallback<EmptyRsp>() {
        override fun onHttpSuccess(httpRes: IHttpRes<EmptyRsp>) = Unit

        override fun onHttpFail(httpRes: IHttpRes<EmptyRsp>) = Unit
    }
}
