/*
 * Turns an HTTP ad-list result from LiveData into exactly one of two callbacks, so subclasses
 * handle failures and non-empty lists separately.
 */
package viewmodel

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.MineAdListBeanRsp
import com.veldato.ralnono.data.rsp.MineAdListBeanRspItem
import androidx.lifecycle.Observer

/**
 * 添加了空数据判定的观察者
 */
abstract class AdListObserver : Observer<IHttpRes<MineAdListBeanRsp>?> {

    override fun onChanged(t: IHttpRes<MineAdListBeanRsp>?) {
        if (t == null) {
            onFailure("t == null", -1)
        } else {
            if (t.httpIsFailed) {
                onFailure(t.returnMsg, t.returnCode)
            } else {
                // A response that did not fail but has null or empty data still goes to onFailure
                // with its message and code. This keeps onSuccess's list non-empty; a null result
                // alone uses code -1.
                when (t.data.isNullOrEmpty()) {
                    true -> {
                        onFailure(t.returnMsg, t.returnCode)
                    }
                    false -> {
                        onSuccess(t.data!!)
                    }
                }
            }
        }

    }

    /**
     * 请求失败
     */
    abstract fun onFailure(msg: String?, code: Int)

    /**
     * 请求成功，返回非空的广告列表
     */
    abstract fun onSuccess(bean: List<MineAdListBeanRspItem>)
}
