/*
 * Configures the dialog-queue entry for a type 3 recommend message. It uses priority 10 and shows
 * through RecommendMsgType3DialogLambda with the same message and activity.
 */
package com.veldato.ralnono.base

import com.veldato.ralnono.data.rsp.RecommendMsgRsp
import app.device.FragmentDialogConfig

internal class RecommendMsgType3Configurer(
    private val msg: RecommendMsgRsp,
    private val activity: TvBaseActivity,
) : Function1<FragmentDialogConfig, Unit> {
    override fun invoke(config: FragmentDialogConfig) {
        config.priority = 10
        config.showDialogFragment = RecommendMsgType3DialogLambda(msg, activity)
    }
}
