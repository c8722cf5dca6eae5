/*
 * Relates an account by passing unionId, openId and appId to RelationMiAccountRequest and reports
 * the outcome through a ResultCallback. Transport errors forward the ApiException unchanged. An
 * HTTP failure is replaced by a generic Exception, so the server's code and message do not reach
 * the caller. Only a success delivers the full reply.
 */
package app.login

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.RelationMiAccountResultRsp

import androidx.lifecycle.MutableLiveData
import app.account.HttpCallback
import app.base.BaseViewModel
import app.errors.ApiException
import app.remote.RelationMiAccountRequest

class RelationMiAccountViewModel : BaseViewModel() {
    private val repository = RelationMiAccountRequest(this)

    val relationLiveData = MutableLiveData<IHttpRes<RelationMiAccountResultRsp>>()
    val relationStatusLiveData = MutableLiveData<IHttpRes<RelationMiAccountResultRsp>>()

    /**
     * 关联小米账号
     */
    fun fetchRelationMiAccount(unionId: String, openId: String, appId: String,
                               callback: ResultCallback<IHttpRes<RelationMiAccountResultRsp>>
    ) {
        repository.relateMiAccount(unionId, openId, appId,
            object : HttpCallback<RelationMiAccountResultRsp>() {
                override fun onError(exception: ApiException) {
                    callback.onError(exception)
                }
                override fun onHttpFail(httpRes: IHttpRes<RelationMiAccountResultRsp>) {
                    // The message is fixed and does not come from httpRes.
                    callback.onError(Exception("Failed to get request ID"))
                }
                override fun onHttpSuccess(httpRes: IHttpRes<RelationMiAccountResultRsp>) {
                    callback.onSuccess(httpRes)
                }
            }
        )
    }
}
