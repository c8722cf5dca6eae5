/*
 * Fetches the member-center VIP ad and republishes the raw reply on liveData. Success and failure
 * post the same IHttpRes, so observers such as VipAdObserver must check the reply themselves.
 */
package app.reward

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.MemberVipAdRequest
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.MemberCenterVipAdRsp
import androidx.lifecycle.MutableLiveData

/**
 *@注释:会员中心服务器往客户端下发广告动力的ViewModel类
 */
class MemberCenterViewModel : BaseViewModel() {

    private val memberCenterApi: MemberVipAdRequest = MemberVipAdRequest(this@MemberCenterViewModel)
    val liveData: MutableLiveData<IHttpRes<MemberCenterVipAdRsp>> =
        MutableLiveData<IHttpRes<MemberCenterVipAdRsp>>()

    /**
     * postValue delivers on the main thread, so replies posted in quick succession may collapse to
     * the latest one.
     */
    fun loadVipAds() {
        memberCenterApi.loadMemberCenterVipAd(object : HttpCallback<MemberCenterVipAdRsp>() {
            override fun onHttpFail(httpRes: IHttpRes<MemberCenterVipAdRsp>) {
                liveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<MemberCenterVipAdRsp>) {
                liveData.postValue(httpRes)
            }
        })
    }
}
