/*
 * Maps the account dialog's chosen index to an action on MineCenterActivity: index 0 logs the user
 * out and finishes the page, index 1 opens the login screen with true, and any other index does
 * nothing.
 */
package com.veldato.ralnono.business.mine.center

import app.dialog.AccountManagerDialog
import app.user.UserInfoManager
import com.veldato.ralnono.business.login.LoginActivity

class AccountDialogCallback(
    private val activity: MineCenterActivity,
) : AccountManagerDialog.ActionCallback {

    override fun callBack(index: Int) {
        when (index) {
            // Log out and close the page
            0 -> {
                UserInfoManager.logout()
                activity.finish()
            }
            // Switch to another account
            1 -> {
                LoginActivity.startLogin(activity, true)
            }
        }
    }

}
