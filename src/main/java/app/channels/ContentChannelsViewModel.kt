/*
 * Fetches the content channel list and posts every result, success or failure, to liveData for
 * observers to judge. A requesting flag makes fetchChannels return early while a request is still
 * outstanding.
 */
package app.channels

import androidx.lifecycle.MutableLiveData
import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.ContentChannelsRequest
import com.blankj.utilcode.util.LogUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.ContentChannelsRsp
import java.util.concurrent.atomic.AtomicBoolean

class ContentChannelsViewModel : BaseViewModel() {
    private val tag = "ContentChannelsViewModel"

    private val api = ContentChannelsRequest(this)
    val liveData = MutableLiveData<IHttpRes<ContentChannelsRsp>>()

    fun fetchChannels() {
        if (requesting.get()) {
            LogUtils.w(tag, "频道列表已经请求中...")
            return
        }
        // The flag is cleared only in the two callbacks below, so further fetches stay blocked
        // until one of them runs.
        requesting.set(true)
        api.getContentChannels("v1.0.0", object : HttpCallback<ContentChannelsRsp>() {
            override fun onHttpSuccess(httpRes: IHttpRes<ContentChannelsRsp>) {
                liveData.value = httpRes
                requesting.set(false)
            }

            override fun onHttpFail(httpRes: IHttpRes<ContentChannelsRsp>) {
                // Failures are posted too, so observers must check httpIsSuccess themselves.
                liveData.value = httpRes
                requesting.set(false)
            }
        })
    }

    /**
     * This is declared after its use but is lazy, so fetchChannels creates it on first access.
     */
    private val requesting by lazy { AtomicBoolean(false) }
}
