package message.viewmodel

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.MessageApi
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.UserMessageRsp
import androidx.lifecycle.MutableLiveData

class MessageListViewModel : BaseViewModel() {

    private val repository = MessageApi(this)
    val liveData = MutableLiveData<IHttpRes<UserMessageRsp>>()

    fun loadMessages(currentPage: Int, pageSize: Int, currentMsgType: Int) {
        // Paging arguments are forwarded unchecked. MessageResultObserver treats currentPage 1 as
        // the first page.
        repository.fetchMessages(
            currentPage,
            "",
            pageSize,
            currentMsgType,
            object : HttpCallback<UserMessageRsp>() {
                // Failures post to the same liveData as successes, which MessageResultObserver
                // then splits.
                override fun onHttpFail(httpRes: IHttpRes<UserMessageRsp>) {
                    liveData.postValue(httpRes)
                }

                override fun onHttpSuccess(httpRes: IHttpRes<UserMessageRsp>) {
                    liveData.postValue(httpRes)
                }
            }
        )
    }
}
