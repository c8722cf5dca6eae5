// Stand-in for the BesTV vendor SDK's silent sign-in (the SDK can't be had): there is no BesTV
// account on this device, so every login answers "not logged in".
package com.bestv.ott.auth

import com.bestv.ott.beans.BesTVResult

object AuthSdk {
    const val RESULT_NOT_LOGGED_IN = -1

    @JvmStatic
    fun login(force: Boolean, timeoutMs: Int, callback: (BesTVResult?) -> Unit) {
        callback(BesTVResult(RESULT_NOT_LOGGED_IN, "no BesTV account"))
    }
}
