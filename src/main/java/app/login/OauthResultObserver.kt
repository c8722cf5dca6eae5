/*
 * Sorts an Oauth HTTP reply. A null reply is ignored, a successful reply with data reaches
 * handleOauth, and every other reply reaches handleError.
 */
package app.login

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.Oauth

import androidx.lifecycle.Observer

abstract class OauthResultObserver : Observer<IHttpRes<Oauth>?> {
    override fun onChanged(t: IHttpRes<Oauth>?) {
        t ?: return
        // A failed reply gets the server's message, with or without data.
        t.data?.let {
            if (t.httpIsFailed) {
                handleError(t.returnMsg, t.returnCode)
            } else {
                handleOauth(it)
            }
        } ?: run {
            // A reply marked successful but without data has no useful server message, so a fixed
            // placeholder text is sent together with the return code.
            handleError(if (t.httpIsFailed) t.returnMsg else "LoginRsp == null", t.returnCode)
        }
    }

    abstract fun handleError(msg: String, code: Int)

    abstract fun handleOauth(oauth: Oauth)
}
