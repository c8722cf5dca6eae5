/*
 * Reports a null wrapper as error -1 and a failed request with its own code and message. Any other
 * wrapper goes to onRewardListLoaded as is.
 */
package app.reward

import androidx.lifecycle.Observer
import com.veldato.ralnono.data.rsp.RewardListWrapper

/**
 * 用于解析接口返回的权益列表
 */
abstract class RewardListObserver : Observer<RewardListWrapper?> {

    abstract fun onError(code: Int?, msg: String?)

    abstract fun onRewardListLoaded(wrapper: RewardListWrapper)

    override fun onChanged(t: RewardListWrapper?) {
        val result = t ?: let {
            onError(-1, "数据异常")
            return
        }
        if (result.httpIsFailed) {
            onError(result.returnCode, result.returnMsg)
            return
        }
        onRewardListLoaded(result)
    }
}
