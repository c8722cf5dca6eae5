/*
 * Supplies a new LoginApi, built with a null argument, on each call.
 */
package com.veldato.ralnono.business.webview.jsbridge

import app.remote.LoginApi

object LoginApiFactory : () -> LoginApi {
    override fun invoke(): LoginApi = LoginApi(null)
}
