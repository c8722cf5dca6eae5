/*
 * Creates a RecommendMsgDialog for one message, shows it on the activity's supportFragmentManager
 * and returns it. RecommendMsgType1Configurer installs it as the dialog to show.
 */
package com.veldato.ralnono.base

import com.veldato.ralnono.data.rsp.RecommendMsgRsp
import app.dialog.RecommendMsgDialog

internal class RecommendMsgDialogLambda(
    private val msg: RecommendMsgRsp,
    private val activity: TvBaseActivity,
) : Function0<RecommendMsgDialog> {
    override fun invoke(): RecommendMsgDialog = RecommendMsgDialog.newInstance(msg).show(activity.supportFragmentManager)
}
