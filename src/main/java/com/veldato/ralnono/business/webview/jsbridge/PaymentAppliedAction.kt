/*
 * Applies a confirmed payment to the stored user profile and replies to the page.
 * HandlePollingPayTask passes it as the block for AccountTokenService.runIfRevisionCurrent. It
 * copies only the three VIP fields from the fetched status, saves the result for the payment
 * revision, records a pay_finish event and answers 200 with the updated profile.
 */
package com.veldato.ralnono.business.webview.jsbridge

import app.account.AccountSessionSnapshot
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.data.rsp.UserInfoRsp
import com.veldato.ralnono.data.rsp.UserVipStatusRsp
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import app.user.UserInfoManager

internal class PaymentAppliedAction(
    private val paymentSession: AccountSessionSnapshot,
    private val oldUserInfo: UserInfoRsp,
    private val jsInterface: MddJavascriptInterface,
    private val callbackId: String,
    private val vipStatus: UserVipStatusRsp,
    private val productExtId: Long,
) : () -> Unit {
    override fun invoke() {
        // Falls back to the profile captured at payment time when none is stored for this
        // revision.
        val currentUserInfo = UserInfoManager.getUserInfoForRevision(paymentSession.revision)
            ?: oldUserInfo
        // With that fallback the ids match by construction, so a 409 here means a stored profile
        // belongs to another account.
        if (currentUserInfo.accountId != oldUserInfo.accountId) {
            jsInterface.mWebView.sendResponse(
                MddJsBridgeRspBean("登录状态已变化", "409"),
                callbackId
            )
            return
        }

        val updatedUserInfo = currentUserInfo.copy(
            vipEffectEndTime = vipStatus.vipEffectEndTime,
            vip = vipStatus.vip,
            vipStatus = vipStatus.vipStatus
        )
        UserInfoManager.saveUserInfo(updatedUserInfo, paymentSession.revision)
        // A missing orderId is logged as -1.
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "vip_page",
            "pay_finish",
            LogDataUtil.createLabels(
                productExtId, -1, -1, -1, -1, -1, -1, -1, vipStatus.orderId ?: -1L, 2
            ),
            LogDataUtil.defaultValue()
        )
        jsInterface.mWebView.sendResponse(
            MddJsBridgeRspBean("成功", "200", updatedUserInfo),
            callbackId
        )
    }
}
