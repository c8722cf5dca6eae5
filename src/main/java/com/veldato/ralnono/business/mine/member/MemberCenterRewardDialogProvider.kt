/*
 * Function object that creates a new RewardListDialog on every call.
 */
package com.veldato.ralnono.business.mine.member

import app.dialog.RewardListDialog

object MemberCenterRewardDialogProvider : () -> RewardListDialog {
    override fun invoke() = RewardListDialog()
}
