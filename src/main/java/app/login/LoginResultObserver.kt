/*
 * Routes a login HTTP reply to either handleSuccess or handleError.
 */
package app.login

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.UserLoginResultRsp

import androidx.lifecycle.Observer

abstract class LoginResultObserver : Observer<IHttpRes<UserLoginResultRsp>?> {
    override fun onChanged(res: IHttpRes<UserLoginResultRsp>?) {
        // Unlike the other observers, this one reports a null reply as an error with code -1
        // instead of ignoring it.
        if (res == null) {
            handleError("t == null", -1)
            return
        }
        if (res.httpIsFailed) {
            handleError(res.returnMsg, res.returnCode)
            return
        }
        // A reply that is not failed but carries no data is still an error, and it keeps the
        // server's return code.
        res.data?.let { handleSuccess(it) } ?: handleError(
            "userLoginResultRsp == null",
            res.returnCode
        )
    }

    abstract fun handleSuccess(userLoginResultRsp: UserLoginResultRsp)
    abstract fun handleError(msg: String, code: Int)
}
