/*
 * Receives user-info fetch results for HomeActivity: success logs the VIP status and runs the
 * activity's pending update, while error code 4007 clears the current session, requests a
 * user-info refresh with the cleared snapshot's revision, and sets the top bar's login view to
 * null.
 */
package com.veldato.ralnono.business.home

import app.account.AccountTokenService
import app.user.UserInfoManager
import app.user.UserInfoObserver
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.UserInfoRsp
import com.veldato.ralnono.widget.home.topbar.HomeTopBar

class LoginInfoCallback(private val activity: HomeActivity): UserInfoObserver(){
    override fun onSuccess(userInfoRsp: UserInfoRsp) {
        LogUtils.d(
            HomeActivity.logTagOf(activity),
            "登录获取用户信息成功：${userInfoRsp.vipStatus}"
        )
        HomeActivity.runPendingUpdateOf(activity)
    }
    override fun onError(msg: String, code: Int) {
        LogUtils.d(
            HomeActivity.logTagOf(activity),
            "登录用户信息获取失败:$msg:$code"
        )
        // Any other error code is only logged.
        if(code == 4007){
            val snapshot = AccountTokenService.clearCurrentSession("home_user_channel_overridden")
            UserInfoManager.refreshUserInfo(null, snapshot.revision)
            activity.findViewById<HomeTopBar>(R.id.home_top_bar).setLoginInfoView(null)
        }
    }
}
