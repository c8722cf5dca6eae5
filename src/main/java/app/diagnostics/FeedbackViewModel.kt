/*
 * Submits a feedback file through LogUploader and publishes the server response to observers.
 */
package app.diagnostics

import com.veldato.core.http.bean.IHttpRes

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.LogUploader

import androidx.lifecycle.MutableLiveData

import java.io.File

/**
 * 意见反馈ViewModel
 * 处理意见反馈的上报逻辑
 */
class FeedbackViewModel : BaseViewModel() {
    companion object

    private val uploadApi = LogUploader(this)
    val feedbackResult = MutableLiveData<IHttpRes<String>>()

    /**
     * 提交反馈
     * @param ip 服务器IP
     * @param file 需要上传的文件
     * @param feedbackId 反馈ID
     */
    fun submitFeedback(ip: String?, file: File, feedbackId: String) {
        // Log type 1 is sent with the feedback id. Success and failure both post the raw response,
        // so observers must inspect it to tell the outcomes apart. postValue accepts calls from
        // any thread.
        uploadApi.uploadLog(ip, file, 1, feedbackId, object : HttpCallback<String>() {
            override fun onHttpFail(httpRes: IHttpRes<String>) {
                feedbackResult.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<String>) {
                feedbackResult.postValue(httpRes)
            }
        })
    }
}
