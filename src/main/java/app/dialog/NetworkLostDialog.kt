/*
 * Shows a translucent prompt after a network connection failure, with a close button and a button
 * that opens network detection. The button listeners call companion functions that receive the
 * dialog. dismissAllowingStateLoss detaches the button and dialog listeners before it dismisses.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.FragmentManager

import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.business.mine.network.NetworkDetectionFragment
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.widget.dialog.BaseTranslucentDialogFragment

/**
 * 网络链接失败提示dialog
 */
class NetworkLostDialog : BaseTranslucentDialogFragment() {

    companion object {

        /**
         * Goes through dismiss, which this class does not override, so the listener clearing in
         * dismissAllowingStateLoss is not part of this path.
         */
        fun onCloseClicked(dialog: NetworkLostDialog, view: View) {
            dialog.dismiss()
        }

        /**
         * Logs the network_err_test_click event through MddLogApi, then dismisses and opens
         * NetworkDetectionFragment from the host activity; requireActivity throws if the dialog is
         * no longer attached.
         */
        fun onDetectClicked(dialog: NetworkLostDialog, view: View) {
            val label = LogDataUtil.createLabel1("-1")
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "-1",
                "network_err_test_click",
                label,
                LogDataUtil.defaultValue()
            )
            dialog.dismissAllowingStateLoss()
            NetworkDetectionFragment.openPage(dialog.requireActivity())
        }
    }

    private var closeButton: Button? = null

    private var detectButton: Button? = null

    override fun dismissAllowingStateLoss() {
        if (fragmentManager == null) {
            return
        }

        // The listeners are dropped before super dismisses, so the buttons and the dialog stop
        // pointing back at this fragment.
        closeButton?.setOnClickListener(null)
        detectButton?.setOnClickListener(null)

        clearDialogListeners()
        super.dismissAllowingStateLoss()
    }

    fun clearDialogListeners() {
        dialog?.setOnCancelListener(null)
        dialog?.setOnDismissListener(null)
        dialog?.setOnShowListener(null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = View.inflate(context, R.layout.dialog_network_connection_lost, null)

        closeButton = rootView.findViewById<Button?>(R.id.close)?.apply {
            setOnClickListener { onCloseClicked(this@NetworkLostDialog, it) }
        }
        detectButton = rootView.findViewById<Button?>(R.id.detection)?.apply {
            setOnClickListener { onDetectClicked(this@NetworkLostDialog, it) }
        }

        return rootView
    }

    fun show(manager: FragmentManager) {
        try {
            // Removes any earlier add of this instance before showing it again; there is no
            // saved-state check here, so a failure is only printed by the catch.
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            super.show(manager, "NetworkLostDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
