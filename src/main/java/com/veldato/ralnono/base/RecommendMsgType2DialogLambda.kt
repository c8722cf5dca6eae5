/*
 * Creates a ScheduleTipDialog for one type 2 message, shows it through showTip on the activity's
 * supportFragmentManager and returns it.
 */
package com.veldato.ralnono.base

import com.veldato.ralnono.data.rsp.RecommendMsgRsp
import app.dialog.ScheduleTipDialog

internal class RecommendMsgType2DialogLambda(
    private val msg: RecommendMsgRsp,
    private val activity: TvBaseActivity,
) : Function0<ScheduleTipDialog> {
    override fun invoke(): ScheduleTipDialog = ScheduleTipDialog.create(msg).showTip(activity.supportFragmentManager)
}
