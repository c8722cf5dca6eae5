package viewmodel

import account.HttpCallback
import app.base.BaseViewModel
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.MineAdListBeanRsp
import app.coroutinescope.n_2
import app.remote.MineAdListApi

class MineAdListViewModel : BaseViewModel() {

    private val repo =
        MineAdListApi(this)

    val liveData: n_2<IHttpRes<MineAdListBeanRsp>> = n_2()

    /**
     * This is separate from liveData, so results of loadMineAds and loadAdListAt never overwrite
     * each other for observers.
     */
    val extraLiveData: n_2<IHttpRes<MineAdListBeanRsp>> = n_2()

    /**
     * 请求指定投放位置的广告
     */
    fun loadAdListAt(putPosition: Int) {
        // Both callbacks post the response unchanged, so observers must check httpIsFailed
        // themselves.
        repo.requestMineAdList(putPosition, object : HttpCallback<MineAdListBeanRsp>{
            override fun onHttpFail(httpRes: IHttpRes<MineAdListBeanRsp>) {
                liveData.l(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<MineAdListBeanRsp>) {
                liveData.l(httpRes)
            }
        })
    }

    /**
     * 请求投放位置为16的广告，结果发到extraLiveData
     */
    fun loadMineAds() {
        repo.requestMineAdList(16, object : HttpCallback<MineAdListBeanRsp>{
            override fun onHttpFail(httpRes: IHttpRes<MineAdListBeanRsp>) {
                extraLiveData.l(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<MineAdListBeanRsp>) {
                extraLiveData.l(httpRes)
            }
        })
    }
}
