/*
 * Observer for the member-center VIP ad request: on success the response URL is handed to the
 * activity's showVipAd, and failures are only logged with their message and code.
 */
package com.veldato.ralnono.business.mine.member

import app.reward.VipAdObserver
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.data.rsp.MemberCenterVipAdRsp

class MemberCenterVipAdCallback(val activity: MemberCenterActivity) : VipAdObserver() {

    override fun onError(msg: String, code: Int) {
        LogUtils.d("MemberCenterActivity", "会员中心广告显示失败:$msg:$code")
    }

    override fun onSuccess(t: MemberCenterVipAdRsp) {
        activity.showVipAd(t.url)
        LogUtils.d("MemberCenterActivity", "会员中心广告显示成功")
    }
}
