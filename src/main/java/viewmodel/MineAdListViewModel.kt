/*
 * Requests ad lists through MineAdListApi and posts every response, failed or successful,
 * unchanged to a LiveData whose type fits AdListObserver. The two request methods write to
 * separate LiveData, so position 16 can be observed apart from other positions.
 */
package viewmodel

import app.account.HttpCallback
import app.base.BaseViewModel
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.MineAdListBeanRsp
import androidx.lifecycle.MutableLiveData
import app.remote.MineAdListApi

class MineAdListViewModel : BaseViewModel() {

    private val repo =
        MineAdListApi(this)

    /**
     * Shared by every loadAdListAt call. postValue keeps only the latest pending value, so rapid
     * requests for different positions may deliver just one result.
     */
    val liveData: MutableLiveData<IHttpRes<MineAdListBeanRsp>> = MutableLiveData()

    val extraLiveData: MutableLiveData<IHttpRes<MineAdListBeanRsp>> = MutableLiveData()

    /**
     * 请求指定投放位置的广告
     */
    fun loadAdListAt(putPosition: Int) {
        // Both callbacks post the raw response; telling success from failure is left to the
        // observer.
        repo.requestMineAdList(putPosition, object : HttpCallback<MineAdListBeanRsp>(){
            override fun onHttpFail(httpRes: IHttpRes<MineAdListBeanRsp>) {
                liveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<MineAdListBeanRsp>) {
                liveData.postValue(httpRes)
            }
        })
    }

    /**
     * 请求投放位置为16的广告，结果发到extraLiveData
     */
    fun loadMineAds() {
        repo.requestMineAdList(16, object : HttpCallback<MineAdListBeanRsp>(){
            override fun onHttpFail(httpRes: IHttpRes<MineAdListBeanRsp>) {
                extraLiveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<MineAdListBeanRsp>) {
                extraLiveData.postValue(httpRes)
            }
        })
    }
}
