/*
 * Unpacks a Boolean HTTP reply for subclasses and ignores a null reply. Data with the failed flag
 * set, or missing data, goes to handleError with the server's message and code. Anything else goes
 * to handleResult.
 */
package app.login

import com.veldato.core.http.bean.IHttpRes

import androidx.lifecycle.Observer

abstract class BooleanResultObserver : Observer<IHttpRes<Boolean>?> {
    override fun onChanged(t: IHttpRes<Boolean>?) {
        t ?: return
        t.data?.let {
            if (t.httpIsFailed) {
                handleError(t.returnMsg, t.returnCode)
            } else {
                handleResult(it)
            }
        } ?: run {
            handleError(t.returnMsg, t.returnCode)
        }
    }

    abstract fun handleError(msg: String, code: Int)

    abstract fun handleResult(isSuccess: Boolean)
}
