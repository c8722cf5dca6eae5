package message.viewmodel

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.UserMsgCouponApi
import com.veldato.core.http.bean.IHttpRes
import androidx.lifecycle.MutableLiveData

class ReadStatusViewModel : BaseViewModel() {

    private val repository = UserMsgCouponApi(this)
    val liveData = MutableLiveData<IHttpRes<Boolean>>()

    fun checkUnread (){
        // Success and failure both post the raw response to liveData, so observers must tell them
        // apart.
        repository.markAllMsgRead(object  : HttpCallback<Boolean>() {

            override fun onHttpFail(httpRes: IHttpRes<Boolean>) {
                liveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<Boolean>) {
                liveData.postValue(httpRes)
            }
        })
    }
}
