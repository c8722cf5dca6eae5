/*
 * Shows a blurred confirm/cancel dialog on the settings page, where each button press logs an
 * event and then closes the dialog. onCreateView sets this fragment as the click listener on both
 * buttons. onClick tells the buttons apart by comparing the clicked view with fresh lookups of
 * each one, and show re-adds the fragment under a fixed tag.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.FragmentManager

import com.veldato.ralnono.MainApplicationLike
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.widget.dialog.BaseBlurDialogFragment
import com.veldato.ralnono.R

class AccountManagerDialog3 : BaseBlurDialogFragment(), View.OnClickListener {
    enum class Choice {
        CANCEL,
        CONFIRM
    }

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflating with a null parent means the layout root's params are not resolved against the
        // container passed in.
        val view = View.inflate(context, R.layout.dialog_account_manager_3, null)
        view.findViewById<Button>(R.id.bt_confirm).setOnClickListener(this)
        view.findViewById<Button>(R.id.bt_cancel).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View) {
        when (v) {
            // The match is by view identity against a fresh lookup. Any other view returns early,
            // with nothing logged and no dismiss.
            requireView().findViewById<Button>(R.id.bt_confirm) -> {
                MddLogApi.eventDot(MainApplicationLike.application(),
                    "my_setting_page",
                    "mi_relation_confirm",
                    "-1",
                    LogDataUtil.defaultValue())
                Choice.CANCEL
            }
            requireView().findViewById<Button>(R.id.bt_cancel) -> {
                MddLogApi.eventDot(MainApplicationLike.application(),
                    "my_setting_page",
                    "mi_relation_cancel",
                    "-1",
                    LogDataUtil.defaultValue())
                Choice.CANCEL
            }
            else -> return
        }
        dismiss()
    }

    fun show(manager: FragmentManager) {
        try {
            // Removing this fragment first, with a commit allowed after state is saved, lets show
            // run on an instance that is already added. An exception from either step is printed
            // and swallowed, and the dialog is then not shown.
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            super.show(manager, "AccountManagerDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
