/*
 * Builds the block that applies a polled login. The block saves the profile through
 * UserInfoManager, passing installedSession's revision as the expected revision, and keeps that
 * call's result in committed. It then stores accountId under the UUID key, posts LoginSuccessEvent
 * and answers the page's callback with the profile.
 */
package com.veldato.ralnono.business.webview.jsbridge

import app.account.AccountSessionSnapshot
import com.veldato.common.utils.EventBusUtils
import com.veldato.ralnono.data.rsp.UserInfoRsp
import com.veldato.tvlog.PlyaerSPUtils
import event.LoginSuccessEvent
import kotlin.jvm.internal.Ref
import app.user.UserInfoManager

/**
 * The expression body returns a lambda, so nothing runs until the caller invokes it; committed is
 * a Ref so the caller can read the save result afterwards.
 */
internal fun MddJavascriptInterface.pollingLoginApplied(
    committed: Ref.BooleanRef,
    userInfo: UserInfoRsp,
    installedSession: AccountSessionSnapshot,
    callbackId: String
) = {
    committed.element = UserInfoManager.saveUserInfo(
        userInfoRsp = userInfo,
        expectedRevision = installedSession.revision
    )
    PlyaerSPUtils.putString("UUID", userInfo.accountId)
    EventBusUtils.eventbusPost(LoginSuccessEvent(""))
    mWebView.sendResponse(
        MddJsBridgeRspBean(message = "成功", code = "200", data = userInfo), callbackId
    )
}
