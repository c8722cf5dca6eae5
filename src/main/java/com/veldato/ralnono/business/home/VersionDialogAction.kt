/*
 * Shows the app update dialog for a version response on the activity's fragment manager.
 */
package com.veldato.ralnono.business.home

import com.veldato.ralnono.data.rsp.VersionInfoRsp
import app.dialog.UpdateAppDialog

class VersionDialogAction(
    private val shouldShowDelayDialog: Boolean,
    private val activity: HomeActivity
) : (VersionInfoRsp) -> Unit {

    override fun invoke(res: VersionInfoRsp) {
        // When shouldShowDelayDialog is set, the dialog is built with the extra true flag;
        // otherwise the single-argument factory is used.
        val dialog = if (shouldShowDelayDialog) {
            UpdateAppDialog.newInstance(res, true)
        } else {
            UpdateAppDialog.newInstance(res)
        }
        dialog.show(activity.supportFragmentManager)
    }
}
