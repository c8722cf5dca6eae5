/*
 * Loads one page of content columns through ContentColumnsRequest and publishes the response to
 * liveData. Failure and success both post the same IHttpRes type, so observers must inspect it to
 * tell them apart. postValue can be called from any thread.
 */
package app.content

import app.account.HttpCallback
import app.base.BaseViewModel
import androidx.lifecycle.MutableLiveData
import app.remote.ContentColumnsRequest
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.ContentColumnsRsp

class ContentColumnsViewModel : BaseViewModel() {

    val api = ContentColumnsRequest(this)

    val liveData = MutableLiveData<IHttpRes<ContentColumnsRsp>>()

    fun loadColumns(apkChannelId: Int, currentPage: Int, pageSize: Int) {
        // The version string is fixed here; channel and paging values pass through unchanged.
        api.getContentColumns("v1.0.0", apkChannelId, currentPage, pageSize, object :
            HttpCallback<ContentColumnsRsp>() {
            override fun onHttpFail(httpRes: IHttpRes<ContentColumnsRsp>) {
                liveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<ContentColumnsRsp>) {
                liveData.postValue(httpRes)
            }

        })
    }
}
