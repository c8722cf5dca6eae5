package viewmodel

import androidx.lifecycle.MutableLiveData
import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.RankRequest
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.RankContentListRsp
import com.veldato.ralnono.data.rsp.RankTabInfoListRsp

/**
 * Rank page data: the rank tabs, then the contents of the selected tab. Success and failure both
 * go to the LiveData; a failed reply carries no data, which the page skips.
 */
class RankPlayViewModel : BaseViewModel() {

    private val request = RankRequest(this)

    val tabListData: MutableLiveData<IHttpRes<List<RankTabInfoListRsp>>> = MutableLiveData()

    val contentListData: MutableLiveData<IHttpRes<List<RankContentListRsp>>> = MutableLiveData()

    fun loadTabs() {
        request.getRankTabs(PostCallback(tabListData))
    }

    fun loadContents(ranking: Long) {
        request.getRankContent(ranking, PostCallback(contentListData))
    }

    private class PostCallback<T>(private val target: MutableLiveData<IHttpRes<T>>) : HttpCallback<T>() {
        override fun onHttpSuccess(httpRes: IHttpRes<T>) {
            target.value = httpRes
        }

        override fun onHttpFail(httpRes: IHttpRes<T>) {
            target.value = httpRes
        }
    }
}
