/*
 * Function object that supplies a new AdImageDialog on every call.
 */
package com.veldato.ralnono.business.mine.member

import app.dialog.AdImageDialog

object MemberCenterCallbackProvider : () -> AdImageDialog {

    override fun invoke() = AdImageDialog()
}
