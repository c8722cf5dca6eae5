/*
 * Requests an ad list through a request object bound to this view model and hands the raw
 * response, success or failure alike, to one LiveData.
 */
package mine.ad

import androidx.lifecycle.MutableLiveData
import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.AdQuitDetentionListRequest
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.MineAdListBeanRsp

class MineAdViewModel: BaseViewModel() {
    private val repository = AdQuitDetentionListRequest(this)

    val liveData: MutableLiveData<IHttpRes<MineAdListBeanRsp>> = MutableLiveData()

    fun loadAdList() {
        repository.loadAdQuitDetentionList(object : HttpCallback<MineAdListBeanRsp>() {
            override fun onHttpSuccess(httpResBean: IHttpRes<MineAdListBeanRsp>) {
                // Both outcomes write the same LiveData, so observers must inspect the response
                // itself to tell success from failure.
                liveData.value = httpResBean
            }

            override fun onHttpFail(httpResBean: IHttpRes<MineAdListBeanRsp>) {
                liveData.value = httpResBean
            }

        })
    }
}
