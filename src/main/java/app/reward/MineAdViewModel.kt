package app.reward

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.AdDetentionListRequest
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.MineAdListBeanRsp
import app.coroutinescope.n_2

/**
 *@注释:请求我的广告动力的ViewModel类
 */
class MineAdViewModel : BaseViewModel() {
    private val mineAdApi: AdDetentionListRequest = AdDetentionListRequest(this@MineAdViewModel)
    val liveData: n_2<IHttpRes<MineAdListBeanRsp>> =
        n_2<IHttpRes<MineAdListBeanRsp>>()

    /**
     * Both outcomes reach liveData unchanged, so whoever observes it must check httpIsFailed and
     * data before using a value.
     */
    fun loadMineAds() {
        mineAdApi.loadAdDetentionList(object : HttpCallback<MineAdListBeanRsp>() {
            override fun onHttpFail(httpResBean: IHttpRes<MineAdListBeanRsp>) {
                liveData.l(httpResBean)
            }

            override fun onHttpSuccess(httpResBean: IHttpRes<MineAdListBeanRsp>) {
                liveData.l(httpResBean)
            }
        })
    }
}
