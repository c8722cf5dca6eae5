/*
 * Reduces an ad list response to one outcome: onFailure for a null value, a failed request or no
 * items, else onItemLoaded with the first item only.
 */
package mine.ad2

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.MineAdListBeanRsp
import com.veldato.ralnono.data.rsp.MineAdListBeanRspItem
import androidx.lifecycle.Observer

abstract class MineAdObserver : Observer<IHttpRes<MineAdListBeanRsp>?> {
    override fun onChanged(t: IHttpRes<MineAdListBeanRsp>?) {

        // With no response to read from, a fixed message and code -1 are reported.
        if (t == null) {
            onFailure("t == null", -1)
            return
        }
        if (t.httpIsFailed) {
            onFailure(t.returnMsg, t.returnCode)
            return
        }
        val data = t.data
        if (data.isNullOrEmpty()) {
            onFailure(t.returnMsg, t.returnCode)
            return
        }
        onItemLoaded(data.getOrNull(0) ?: return)
    }

    abstract fun onFailure(msg: String, code: Int)
    abstract fun onItemLoaded(vipListBean: MineAdListBeanRspItem)
}
