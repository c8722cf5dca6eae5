/*
 * Configures the dialog-queue entry for a type 2 recommend message. It uses priority 50 and shows
 * a schedule tip through RecommendMsgType2DialogLambda with the same message and activity.
 */
package com.veldato.ralnono.base

import com.veldato.ralnono.data.rsp.RecommendMsgRsp
import app.device.FragmentDialogConfig

internal class RecommendMsgType2Configurer(
    private val msg: RecommendMsgRsp,
    private val activity: TvBaseActivity,
) : Function1<FragmentDialogConfig, Unit> {
    override fun invoke(config: FragmentDialogConfig) {
        config.priority = 50
        config.showDialogFragment = RecommendMsgType2DialogLambda(msg, activity)
    }
}
