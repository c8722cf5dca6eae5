/*
 * Fills a dialog-queue config for one coupon. Only type 1 is enabled. Priority is 20 for type 2
 * and 30 for any other type, and showing is delegated to CouponDialogLambda.
 */
package com.veldato.ralnono.base

import com.veldato.ralnono.data.rsp.ReceiveReward
import app.device.FragmentDialogConfig

internal class CouponDialogConfigurer(
    private val coupon: ReceiveReward,
    private val activity: TvBaseActivity,
) : Function1<FragmentDialogConfig, Unit> {
    override fun invoke(config: FragmentDialogConfig) {
        config.enabled = coupon.type == 1
        config.priority = if (coupon.type == 2) 20 else 30
        config.showDialogFragment = CouponDialogLambda(coupon, activity)
    }
}
