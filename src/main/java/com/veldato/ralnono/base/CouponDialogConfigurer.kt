package com.veldato.ralnono.base

import com.veldato.ralnono.data.rsp.ReceiveReward
import app.device.FragmentDialogConfig

internal class CouponDialogConfigurer(
    private val coupon: ReceiveReward,
    private val activity: TvBaseActivity,
) : Function1<FragmentDialogConfig, Unit> {
    override fun invoke(config: FragmentDialogConfig) {
        config.setEnabled(coupon.type == 1)
        config.setPriority(if (coupon.type == 2) 20 else 30)
        config.setShowDialogFragment(CouponDialogLambda(coupon, activity))
    }
}
