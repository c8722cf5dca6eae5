/*
 * Creates a CouponDialog for one reward, shows it on the activity's supportFragmentManager and
 * returns it. CouponDialogConfigurer installs it as showDialogFragment.
 */
package com.veldato.ralnono.base

import com.veldato.ralnono.data.rsp.ReceiveReward
import dialog.CouponDialog

// Lambda classes for showing coupon dialog
internal class CouponDialogLambda(
    private val coupon: ReceiveReward,
    private val activity: TvBaseActivity,
) : Function0<CouponDialog> {
    override fun invoke(): CouponDialog = CouponDialog.create(coupon).show(activity.supportFragmentManager)
}
