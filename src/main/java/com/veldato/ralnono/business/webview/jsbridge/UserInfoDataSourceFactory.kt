/*
 * Supplies a new UserDataSource, built with a null argument, on each call.
 */
package com.veldato.ralnono.business.webview.jsbridge

import app.remote.UserDataSource

object UserInfoDataSourceFactory : () -> UserDataSource {
    override fun invoke(): UserDataSource = UserDataSource(null)
}
