/*
 * Configures the dialog-queue entry for a type 1 recommend message. It uses priority 40 and shows
 * through RecommendMsgDialogLambda with the same message and activity.
 */
package com.veldato.ralnono.base

import com.veldato.ralnono.data.rsp.RecommendMsgRsp
import app.device.FragmentDialogConfig

internal class RecommendMsgType1Configurer(
    private val msg: RecommendMsgRsp,
    private val activity: TvBaseActivity,
) : Function1<FragmentDialogConfig, Unit> {
    override fun invoke(config: FragmentDialogConfig) {
        config.priority = 40
        config.showDialogFragment = RecommendMsgDialogLambda(msg, activity)
    }
}
