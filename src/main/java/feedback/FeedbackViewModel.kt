/*
 * Submits feedback through FeedbackInfoApi, passing the optional ip string along, and posts each
 * reply, success or failure, to liveData unchanged.
 */
package feedback

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.FeedbackInfoApi
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.FeedbackInfoRsp
import androidx.lifecycle.MutableLiveData

/**
 * 类描述: 反馈中心触发反馈的ViewModel类
 */
class FeedbackViewModel : BaseViewModel() {

    private val feedbackApi: FeedbackInfoApi = FeedbackInfoApi(this)
    val liveData : MutableLiveData<IHttpRes<FeedbackInfoRsp>> = MutableLiveData()

    /**
     * ip may be null and is passed through untouched; each call fires its own request, and
     * observers see every reply via liveData.
     */
    fun submitFeedback(ip: String?) {
        feedbackApi.fetchFeedbackInfo(ip, object : HttpCallback<FeedbackInfoRsp>() {
            override fun onHttpSuccess(httpRes: IHttpRes<FeedbackInfoRsp>) {
                liveData.postValue(httpRes)
            }

            override fun onHttpFail(httpRes: IHttpRes<FeedbackInfoRsp>) {
                liveData.postValue(httpRes)
            }
        })
    }
}
