/*
 * Wraps the playback-related remote calls. Each public method builds a RequestParam whose data
 * holds its arguments and runs the matching RalnoNoApiService call from api(). The call runs
 * inside request with the caller's DataCallback, or inside executeSync for the blocking upload.
 * The service class and the optional LoadingToastView are handed to the base class. Both duration
 * uploads call ensureLoginAccount as the first step inside that block, so the account check runs
 * with the block and a mismatch throws before the upload request is built.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import app.user.UserInfoManager
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.business.record.RecordActivity
import com.veldato.ralnono.data.param.CollectEpisodeParam
import com.veldato.ralnono.data.param.DefaultRequestParam
import com.veldato.ralnono.data.param.EpisodeInfoParam
import com.veldato.ralnono.data.param.UploadDurationParam
import com.veldato.ralnono.data.rsp.CheckUserTokenRsp
import com.veldato.ralnono.data.rsp.CollectEpisodeRsp
import com.veldato.ralnono.data.rsp.EmptyRsp
import com.veldato.ralnono.data.rsp.EpisodeInfoRsp
import mvvm.LoadingToastView
import java.util.concurrent.CancellationException

//**************************************************************************************************
// 播放相关远程请求封装
//**************************************************************************************************

class TelnoZaRepository(uiActionEvent: LoadingToastView?) :
    BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    /**
     * Throws before any API call is built, so nothing is uploaded for a logged-out user or an
     * accountId that differs from the current login, as judged by isSameLoggedInAccount.
     */
    private fun ensureLoginAccount(accountId: String) {
        val isLogin = UserInfoManager.isLoggedIn()
        val userInfo = UserInfoManager.loadUserInfo()
        // The login flag and the stored accountId both go to isSameLoggedInAccount, and a null
        // userInfo passes a null accountId rather than skipping the check.
        if (!isSameLoggedInAccount(isLogin, userInfo?.accountId, accountId)) {
            throw CancellationException("Playback record upload requires the current login account")
        }
    }

    fun checkUserToken(callback: DataCallback<CheckUserTokenRsp>) {
        request(callback) {
            api().checkUserToken(
                RequestParam<DefaultRequestParam>().apply {
                    // The token check sends only the wrapper around a DefaultRequestParam built
                    // with no caller arguments.
                    data = DefaultRequestParam()
                }
            )
        }
    }

    /** 收藏/取消收藏剧集 */
    fun collectEpisode(
        episodeNo: String,
        accountId: String,
        copyId: Long,
        collectionType: Int,
        callback: DataCallback<CollectEpisodeRsp>
    ) {
        request(callback) {
            api().collectEpisode(
                RequestParam<CollectEpisodeParam>().apply {
                    // The arguments are positional, so their order must keep matching
                    // CollectEpisodeParam's constructor.
                    data = CollectEpisodeParam(
                        episodeNo,
                        accountId,
                        copyId,
                        collectionType
                    )
                }
            )
        }
    }

    /**
     * This expression body returns whatever request returns, while getEpisodeInfoLite, with its
     * block body, returns Unit for the same parameters.
     */
    fun getEpisodeInfo(episodeNo: String, callback: DataCallback<EpisodeInfoRsp>) = request(callback) {
        api().getEpisodeInfo(
            RequestParam<EpisodeInfoParam>().apply {
                data = EpisodeInfoParam(episodeNo)
            }
        )
    }

    fun getEpisodeInfoLite(episodeNo: String, callback: DataCallback<EpisodeInfoRsp>) {
        request(callback) {
            api().getEpisodeInfoLite(
                RequestParam<EpisodeInfoParam>().apply {
                    data = EpisodeInfoParam(episodeNo)
                }
            )
        }
    }

    fun uploadDuration(
        episodeNo: String,
        videoId: String,
        accountId: String,
        copyId: Long,
        duration: Int,
        type: RecordActivity.TabType,
        callback: DataCallback<EmptyRsp>
    ) {
        request(callback) {
            // The check sits inside the lambda rather than before request, so it runs when request
            // runs the block.
            ensureLoginAccount(accountId)
            api().uploadDuration(
                RequestParam<UploadDurationParam>().apply {
                    // The tab type is sent as its enum constant name, so renaming a TabType
                    // constant changes the value sent.
                    data = UploadDurationParam(episodeNo, videoId, accountId, copyId, duration, type.name)
                }
            )
        }
    }

    /**
     * This takes no callback and returns executeSync's result, which the caller gets directly.
     */
    fun uploadDurationBlocking(
        episodeNo: String,
        videoId: String,
        accountId: String,
        copyId: Long,
        duration: Int,
        type: RecordActivity.TabType
    ) = executeSync {
        // This is the same account check as the callback upload, again placed before the API call
        // inside the block.
        ensureLoginAccount(accountId)
        api().uploadDuration(
            RequestParam<UploadDurationParam>().apply {
                data = UploadDurationParam(episodeNo, videoId, accountId, copyId, duration, type.name)
            }
        )
    }
}
