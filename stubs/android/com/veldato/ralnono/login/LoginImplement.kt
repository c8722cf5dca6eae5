// Stand-in for the vendor account SDK's sign-in (the SDK can't be had): no vendor account is signed
// in on this device, so init answers onFailure and the app's own login is used.
package com.veldato.ralnono.login

import android.content.Context
import kotlinx.coroutines.CoroutineScope

class LoginImplement(
    context: Context,
    private var callback: AuthCallback?,
    scope: CoroutineScope? = null
) {
    /** The vendor SDK talks to the auth API given here; the stand-in makes no calls. */
    fun injectAPI(api: Any?) {}

    fun init(context: Context, initData: String) {
        callback?.onFailure(NOT_SIGNED_IN, "not signed in by the vendor")
    }

    fun release() {
        callback = null
    }

    companion object {
        const val NOT_SIGNED_IN = -1
    }
}
