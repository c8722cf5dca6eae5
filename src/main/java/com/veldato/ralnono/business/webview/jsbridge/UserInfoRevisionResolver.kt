/*
 * Returns UserInfoManager's user info for the given revision, which may be null.
 */
package com.veldato.ralnono.business.webview.jsbridge

import com.veldato.ralnono.data.rsp.UserInfoRsp
import app.user.UserInfoManager

object UserInfoRevisionResolver : (Long) -> UserInfoRsp? {
    override fun invoke(revision: Long): UserInfoRsp? = UserInfoManager.getUserInfoForRevision(revision)
}
