/*
 * Fetches ranking data from RalnoNoApiService in two forms. The first is a list of rank tabs
 * requested with an empty payload. The second is a list of content for one ranking value. Both
 * methods wrap their payload in a RequestParam and pass the service call to the inherited request
 * helper, with callbacks typed to lists.
 */
package app.remote

import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.DefaultRequestParam
import com.veldato.ralnono.data.param.RankContentInfoParam
import com.veldato.ralnono.data.rsp.RankContentListRsp
import com.veldato.ralnono.data.rsp.RankTabInfoListRsp
import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import di.ServiceLocator
import mvvm.LoadingToastView

class RankRequest(loadingToastView: LoadingToastView) :
    BaseApiService<RalnoNoApiService>(loadingToastView, RalnoNoApiService::class.java) {

    /**
     * ranking is forwarded unchanged as the only argument of RankContentInfoParam.
     */
    fun getRankContent(ranking: Long, callback: DataCallback<List<RankContentListRsp>>) {
        request(callback)
        {
            val param = RequestParam<RankContentInfoParam>()
            param.data = RankContentInfoParam(
                ranking
            )
            ServiceLocator[this].fetchRankContentInfo(param)
        }
    }

    fun getRankTabs(callback: DataCallback<List<RankTabInfoListRsp>>) {
        request(callback)
        {
            val param = RequestParam<DefaultRequestParam>()
            param.data = DefaultRequestParam()
            ServiceLocator[this].fetchRankTabList(param)
        }
    }
}
