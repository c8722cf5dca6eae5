/*
 * Loads a MineAdListBeanRsp through AdDetentionListRequest and pushes every reply, failed or not,
 * into liveData unchanged. Observers are left to read httpIsFailed and data.
 */
package app.reward

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.AdDetentionListRequest
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.MineAdListBeanRsp
import androidx.lifecycle.MutableLiveData

/**
 *@注释:请求我的广告动力的ViewModel类
 */
class MineAdViewModel : BaseViewModel() {
    private val mineAdApi: AdDetentionListRequest = AdDetentionListRequest(this@MineAdViewModel)
    val liveData: MutableLiveData<IHttpRes<MineAdListBeanRsp>> =
        MutableLiveData<IHttpRes<MineAdListBeanRsp>>()

    fun loadMineAds() {
        mineAdApi.loadAdDetentionList(object : HttpCallback<MineAdListBeanRsp>() {
            // Failure is posted as is rather than converted, so the LiveData carries both outcomes
            // in one stream.
            override fun onHttpFail(httpResBean: IHttpRes<MineAdListBeanRsp>) {
                liveData.postValue(httpResBean)
            }

            override fun onHttpSuccess(httpResBean: IHttpRes<MineAdListBeanRsp>) {
                liveData.postValue(httpResBean)
            }
        })
    }
}
