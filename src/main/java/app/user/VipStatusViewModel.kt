/*
 * Loads the user's VIP status and posts both failed and successful responses to liveData
 * unchanged, with no session-revision check. Observers tell the two apart by whether data is
 * present.
 */
package app.user

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.UserDataSource
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.UserVipStatusRsp
import androidx.lifecycle.MutableLiveData

/**
 * 用户vip状态监听ViewModel。
 */
class VipStatusViewModel : BaseViewModel() {
    val request = UserDataSource(this)
    val liveData: MutableLiveData<IHttpRes<UserVipStatusRsp>> = MutableLiveData()

    fun loadVipStatus() {
        // postValue hands the response over to the main thread, and if several responses arrive
        // before it runs, only the latest is delivered.
        request.getUserVipStatus(object : HttpCallback<UserVipStatusRsp>() {
            override fun onHttpFail(httpRes: IHttpRes<UserVipStatusRsp>) {
                liveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<UserVipStatusRsp>) {
                liveData.postValue(httpRes)
            }
        })
    }
}
