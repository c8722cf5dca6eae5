/*
 * Creates a MembershipCardExpiredDialog for one type 3 message, shows it through showDialog on the
 * activity's supportFragmentManager, and returns it to the caller as the shown dialog.
 */
package com.veldato.ralnono.base

import com.veldato.ralnono.data.rsp.RecommendMsgRsp
import app.dialog.MembershipCardExpiredDialog

internal class RecommendMsgType3DialogLambda(
    private val msg: RecommendMsgRsp,
    private val activity: TvBaseActivity,
) : Function0<MembershipCardExpiredDialog> {
    override fun invoke(): MembershipCardExpiredDialog =
        MembershipCardExpiredDialog.newInstance(msg).showDialog(activity.supportFragmentManager)
}
