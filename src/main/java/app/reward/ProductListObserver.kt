/*
 * Turns each ProductListRsp reply into exactly one callback. onSuccess runs only when the reply
 * exists, did not fail, has data and that data is non-empty; otherwise onError gets a message and
 * code.
 */
package app.reward

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.ProductListRsp
import androidx.lifecycle.Observer

abstract class ProductListObserver : Observer<IHttpRes<ProductListRsp>?> {

    abstract fun onError(msg: String, code: Int)

    abstract fun onSuccess(productListRsp: ProductListRsp)

    /**
     * Checks run in order, so a null reply reports code -1 and every later failure reuses the
     * server's returnCode.
     */
    override fun onChanged(t: IHttpRes<ProductListRsp>?) {
        if(t == null){
            onError("t == null", -1)
            return
        }
        if(t.httpIsFailed){
            onError(t.returnMsg, t.returnCode)
            return
        }

        val productListRsp = t.data
        if(productListRsp == null){
            onError("productListRsp == null", t.returnCode)
            return
        }
        if(productListRsp.size == 0){
            onError("暂无可购买的VIP包", t.returnCode)
            return
        }

        onSuccess(productListRsp)
    }
}
