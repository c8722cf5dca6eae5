/*
 * Handles the action chosen in the VIP status alert dialog: index 1 opens the response's alertUrl,
 * and every index then leaves the page through onBackPressed.
 */
package com.veldato.ralnono.business.mine.member

import app.device.startByUrl
import app.dialog.AdImageDialog
import com.veldato.ralnono.data.rsp.UserVipStatusRsp

class MemberCenterVipStatusCallback(
    private val rsp: UserVipStatusRsp,
    private val activity: MemberCenterActivity
) : AdImageDialog.ActionCallback {

    override fun callBack(index: Int) {
        if (index == 1) {
            startByUrl(rsp.alertUrl)
        }
        activity.onBackPressed()
    }
}
