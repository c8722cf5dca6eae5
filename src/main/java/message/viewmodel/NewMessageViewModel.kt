package message.viewmodel

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.UserMsgCouponApi
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.UserNewMsgStatusRsp
import androidx.lifecycle.MutableLiveData

class NewMessageViewModel : BaseViewModel() {

    private val repository = UserMsgCouponApi(this)
    val liveData = MutableLiveData<IHttpRes<UserNewMsgStatusRsp>>()
    /**
     * This is separate from liveData, so the count and status responses do not overwrite each
     * other.
     */
    val unreadCountLiveData = MutableLiveData<IHttpRes<Int>>()

    fun loadUnreadCount() {
        // Both outcomes post the raw response to unreadCountLiveData.
        repository.fetchCouponCount(object : HttpCallback<Int>() {

            override fun onHttpFail(httpRes: IHttpRes<Int>) {
                unreadCountLiveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<Int>) {
                unreadCountLiveData.postValue(httpRes)
            }
        })
    }

    fun loadMsgStatus (){
        // Both outcomes post the raw response to liveData.
        repository.fetchNewMsgStatus(object  : HttpCallback<UserNewMsgStatusRsp>() {

            override fun onHttpFail(httpRes: IHttpRes<UserNewMsgStatusRsp>) {
                liveData.postValue((httpRes))
            }

            override fun onHttpSuccess(httpRes: IHttpRes<UserNewMsgStatusRsp>) {
                liveData.postValue((httpRes))
            }

        })
    }
}
