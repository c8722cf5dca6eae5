/*
 * Handles the result of a member-card use request. It picks one toast message from the response
 * and, when the card was used, also shows a dialog with the reward image through the activity.
 */
package com.veldato.ralnono.business.home

import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.MemberCardUseRsp
import coupon.CouponViewModel
import app.dialog.UseMemberCardMsgDialog

class MemberCardUseObserver(private val viewModel: CouponViewModel,
                            private val activity: HomeActivity) : (IHttpRes<MemberCardUseRsp>?) -> Unit {

    override fun invoke(res: IHttpRes<MemberCardUseRsp>?) {
        // A null response gets its own generic toast and stops here, so no other message is shown.
        if (res == null) {
            ToastUtils.showLong("未知错误.")
            return
        }
        val data = res.data
        // This default stays for a failed request, a missing body or isUsed false, unless
        // returnCode 4111 replaces it.
        var msg = "会员卡使用失败"
        if (res.httpIsSuccess && data != null) {
            if (data.isUsed) {
                LogUtils.d(activity.logTagOf(), "使用会员卡成功 : " +data.userRewardCode)
                msg = "使用会员卡成功"

                activity.showDialogFragment {
                    UseMemberCardMsgDialog.newInstance(data.rewardImage).show(activity.supportFragmentManager)
                }
            } else {
                LogUtils.d(activity.logTagOf(), "会员卡使用失败 : " +data.userRewardCode)
            }
        } else if (res.returnCode == 4111){
            msg = res.returnMsg
        }

        // Every non-null response reaches this toast, including the success case where the dialog
        // is also shown.
        ToastUtils.showLong(msg)
    }
}
