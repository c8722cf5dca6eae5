/*
 * Maps a reward check response to onError or onRewardChecked. A null response reports -1, a failed
 * request reports its own code and message, and a successful response without data reports its
 * return code. Only non-null data reaches onRewardChecked.
 */
package app.reward

import androidx.lifecycle.Observer
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.RewardCheckResultRsp

abstract class RewardCheckObserver : Observer<IHttpRes<RewardCheckResultRsp>?> {

    abstract fun onError(code: Int?, msg: String?)
    abstract fun onRewardChecked(rewardCheckResultRsp: RewardCheckResultRsp)

    override fun onChanged(t: IHttpRes<RewardCheckResultRsp>?) {
        val httpRes = t ?: let {
            onError(-1, "数据异常")
            return
        }
        if (httpRes.httpIsFailed) {
            onError(httpRes.returnCode, httpRes.returnMsg)
            return
        }
        val data = httpRes.data ?: let {
            onError(httpRes.returnCode, "rewardCheckResultRsp is null")
            return
        }
        onRewardChecked(data)
    }
}
