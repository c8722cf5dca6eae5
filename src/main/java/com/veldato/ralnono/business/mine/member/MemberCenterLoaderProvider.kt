/*
 * Function object that returns a new MemberExitDialog on every call.
 */
package com.veldato.ralnono.business.mine.member

import app.dialog.MemberExitDialog

object MemberCenterLoaderProvider : () -> MemberExitDialog {
    override fun invoke() = MemberExitDialog()
}
