/*
 * Passes the Oauth from a successful HTTP reply to handleOauth and drops a null reply. A reply
 * that failed or has no data goes to handleError with the server's message and code.
 */
package app.login

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.Oauth

import androidx.lifecycle.Observer

abstract class OauthDataObserver : Observer<IHttpRes<Oauth>?> {
    override fun onChanged(t: IHttpRes<Oauth>?) {
        t ?: return
        t.data?.let {
            if (t.httpIsFailed) {
                handleError(t.returnMsg, t.returnCode)
            } else {
                handleOauth(it)
            }
        } ?: run {
            handleError(t.returnMsg, t.returnCode)
        }
    }

    abstract fun handleError(msg: String, code: Int)

    abstract fun handleOauth(oauth: Oauth)
}
