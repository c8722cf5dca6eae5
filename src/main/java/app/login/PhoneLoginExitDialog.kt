/*
 * Shows a translucent dialog asking whether to leave phone login and reports the choice through
 * the FragmentManager result API. Confirming sets a result under phone_login_exit_request with
 * result_exit true, then dismisses. Cancelling only dismisses, so no result is delivered.
 * showExitDialog removes any dialog already shown under the same tag before showing this one.
 */
package app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager

import com.veldato.ralnono.R
import com.veldato.ui.widget.dialog.BaseTranslucentDialogFragment

class PhoneLoginExitDialog : BaseTranslucentDialogFragment() {

    companion object {
        fun newInstance(): PhoneLoginExitDialog {
            return PhoneLoginExitDialog()
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmExitClick(view: View) {
        // Only a listener registered on parentFragmentManager for this request key receives the
        // bundle.
        parentFragmentManager.setFragmentResult("phone_login_exit_request", bundleOf("result_exit" to true))
        dismiss()
    }

    /**
     * 显示弹窗
     */
    fun showExitDialog(fragmentManager: FragmentManager): PhoneLoginExitDialog {
        // Any exception from the removal or from show is printed and swallowed, and this instance
        // is returned either way.
        try {
            //移除旧的弹窗
            fragmentManager.findFragmentByTag("PhoneLoginExitDialog")?.let {
                fragmentManager.beginTransaction().remove(it).commit()
            }
            //显示新弹窗
            super.show(fragmentManager, "PhoneLoginExitDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return View.inflate(context, R.layout.fragment_phone_login_exit_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            onCancelClick(it)
        }
        requireView().findViewById<TextView>(R.id.tvConfirmExit).setOnClickListener {
            onConfirmExitClick(it)
        }
        // Initial focus is on the cancel button, so an immediate select press dismisses without
        // exiting.
        requireView().findViewById<TextView>(R.id.tvCancel).requestFocus()
    }
}
