/*
 * Routes each observed pre-order response to one of two abstract callbacks: only a non-failed
 * response with non-null data reaches onPreOrderSuccess, and every other case reports failure.
 */
package app.reward

import androidx.lifecycle.Observer
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.pay.bean.PreOrderRsp

abstract class PreOrderResultCallback : Observer<IHttpRes<PreOrderRsp>?> {

    override fun onChanged(t: IHttpRes<PreOrderRsp>?) {
        if (t == null) {
            // A null emission carries no server message, so a fixed text and code -1 are passed
            // instead.
            onPreOrderFailed("t == null", -1)
            return
        }

        if (t.httpIsFailed) {
            onPreOrderFailed(t.returnMsg, t.returnCode)
            return
        }

        val preOrderRsp = t.data
        if (preOrderRsp == null) {
            onPreOrderFailed(t.returnMsg, t.returnCode)
            return
        }

        onPreOrderSuccess(preOrderRsp)
    }

    abstract fun onPreOrderSuccess(preOrderRsp: PreOrderRsp)

    abstract fun onPreOrderFailed(msg: String?, code: Int?)
}
