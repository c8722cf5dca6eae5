package message.viewmodel

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.UserMsgCouponApi
import com.veldato.core.http.bean.IHttpRes
import app.coroutinescope.n_2

class ReadStatusViewModel : BaseViewModel() {

    private val repository = UserMsgCouponApi(this)
    val liveData = n_2<IHttpRes<Boolean>>()

    fun checkUnread (){
        // Success and failure both post the raw response to liveData, so observers must tell them
        // apart.
        repository.markAllMsgRead(object  : HttpCallback<Boolean>{

            override fun onHttpFail(httpRes: IHttpRes<Boolean>) {
                liveData.l(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<Boolean>) {
                liveData.l(httpRes)
            }
        })
    }
}
