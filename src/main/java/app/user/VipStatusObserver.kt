/*
 * Splits a nullable VIP-status response into two callbacks. A present data payload goes to
 * onVipStatus. A null response goes to onVipError with code -1, and a missing payload goes there
 * with the server's message and code.
 */
package app.user

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.UserVipStatusRsp
import androidx.lifecycle.Observer

abstract class VipStatusObserver : Observer<IHttpRes<UserVipStatusRsp>?> {
    override fun onChanged(t: IHttpRes<UserVipStatusRsp>?) {
        if (t == null) {
            onVipError("t == null", -1)
        } else {
            val data = t.data
            if (data == null) {
                onVipError(t.returnMsg, t.returnCode)
            } else {
                onVipStatus(data)
            }
        }
    }

    abstract fun onVipError(msg: String, code: Int)
    abstract fun onVipStatus(userVipStatus: UserVipStatusRsp)
}
