/*
 * Shows a blurred network-lost notice whose single button dismisses it and opens LoginActivity.
 * show does nothing once the manager has saved its state or been destroyed. Otherwise it removes
 * this instance with a commit that tolerates state loss and shows the dialog under the tag
 * NetworkLostDialog.
 */
package app.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.FragmentManager

import app.device.startIntent

import com.veldato.ralnono.R
import com.veldato.ralnono.business.login.LoginActivity
import com.veldato.ui.widget.dialog.BaseBlurDialogFragment

class NetworkLostDialog2 : BaseBlurDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return View.inflate(context, R.layout.dialog_network_lost_2, null)
                .let { view ->
                    view.findViewById<Button>(R.id.btnSubmit).setOnClickListener {
                        // The dialog is dismissed before the login screen is started, and the
                        // intent is built from the button view's context.
                        dismissAllowingStateLoss()
                        Intent(
                            view.context,
                            LoginActivity::class.java
                        ).startIntent()
                    }

                    view
                }
    }

    fun show(fragmentManager: FragmentManager) {
        try {
            // Showing after the state is saved would throw IllegalStateException, so this check
            // returns early instead of reaching the catch.
            if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) {
                return
            }

            fragmentManager.beginTransaction()
                .remove(this)
                .commitAllowingStateLoss()

            super.show(fragmentManager, "NetworkLostDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object
}
