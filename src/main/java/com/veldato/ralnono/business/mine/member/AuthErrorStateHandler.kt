/*
 * Renders a failed-authorization error state: toasts the error's message, sets a fixed retry text,
 * and makes the retry view reload VIP status on the activity.
 */
package com.veldato.ralnono.business.mine.member

import android.view.View
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.ui.statelayout.state.ErrorState

class AuthErrorStateHandler(
    private val error: Throwable,
    private val activity: MemberCenterActivity
) : (ErrorState) -> Unit {
    override fun invoke(errorState: ErrorState) {
        ToastUtils.showShort(error.message)
        errorState.errorMsg = "授权失败，请重试"
        // No listener is attached when bindRetryView returns null.
        errorState.bindRetryView()
            ?.setOnClickListener {
                onRetryClick(activity, it)
            }
    }

    companion object {
        fun onRetryClick(activity: MemberCenterActivity, view: View) {
            activity.reloadVipStatus()
        }
    }
}
