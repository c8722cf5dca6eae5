/*
 * Asks the user to upgrade the app. newInstance turns VersionInfoRsp into JSON with GsonUtils and
 * stores it, together with whether the home screen opened the dialog. onCreateView parses the JSON
 * back to fill the description and version, and focuses the update button. Update starts
 * UpdateHelper and reports 1 to UpgradeTips. Later, Back or Escape cancels UpdateHelper and
 * reports 2, and also posts HomeRefreshEvent when opened from home init while HomeActivity is
 * alive. show reports the exposure after showing.
 */
package app.dialog

import app.analytics.UpgradeTips
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.GsonUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.data.rsp.VersionInfoRsp
import com.veldato.ralnono.widget.ScaleTextView
import com.veldato.ui.widget.dialog.BaseBlurDialogFragment
import app.event.HomeRefreshEvent
import app.update.HuanTvUpdateHelper as UpdateHelper

class UpdateAppDialog : BaseBlurDialogFragment() {
    /**
     * Lazy, and false when there are no arguments.
     */
    private val fromHomeInit: Boolean by lazy {
        arguments?.getBoolean(BUNDLE_FROM_HOME_ACTIVITY_INIT) ?: false
    }
    private var dialog: Dialog? = null
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel raised by the dialog itself also cancels the pending upgrade.
        UpdateHelper.cancel()
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            dialog = this
            setOnKeyListener { _, keyCode, event ->
                if ((keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) && event.action == KeyEvent.ACTION_DOWN) {
                    // Back or Escape runs the later button's click, so the cancel, the report and
                    // the home refresh happen just as on a click.
                    requireView().findViewById<ScaleTextView>(R.id.btn_negative).callOnClick()
                    dismissAllowingStateLoss()
                }
                // Always unconsumed, so the default key handling still runs after this listener.
                return@setOnKeyListener false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return View.inflate(context, R.layout.dialog_update_app, null).also {
            // Posted so that focus is requested once the view is attached, which leaves the update
            // button focused first.
            it.post { it.findViewById<ScaleTextView>(R.id.btn_positive).requestFocus() }
            it.findViewById<ScaleTextView>(R.id.btn_positive).setOnClickListener { v -> onUpdateClick(v) }
            it.findViewById<ScaleTextView>(R.id.btn_negative).setOnClickListener { v -> onLaterClick(v) }
            // Missing arguments or a missing key give "", and then the text views keep their
            // layout text.
            val data = arguments?.getString(BUNDLE_UPDATE_VERSION_DATA, "") ?: ""
            if (data.isNullOrEmpty()) return@also
            val versionInfoRsp = GsonUtils.fromJson(data, VersionInfoRsp::class.java)
            it.findViewById<TextView>(R.id.tv_update_description).text = versionInfoRsp.description
            // The version field shows versionCode as a number.
            it.findViewById<TextView>(R.id.tv_version_name).text = versionInfoRsp.versionCode.toString()
        }
    }

    private fun onUpdateClick(view: View) {
        // The dialog is not dismissed here and stays open after the update starts.
        UpdateHelper.startUpgrade()
        UpgradeTips.onUpgradeClick(1)
    }

    private fun onLaterClick(v: View) {
        dismiss()
        UpdateHelper.cancel()
        UpgradeTips.onUpgradeClick(2)
        // The refresh is posted only when both hold, so the home screen reloads after the prompt
        // it opened at startup.
        if (fromHomeInit && HomeActivity.isAlive()) {
            EventBusUtils.eventbusPost(HomeRefreshEvent())
        }
    }

    fun show(fragmentManager: FragmentManager) {
        try {
            // 先移除已添加的实例再显示
            val ft = fragmentManager.beginTransaction().remove(this)
            // Removes this instance first, then shows it under the tag "HuanTvUpdateAppDialog".
            ft.commitAllowingStateLoss()
            super.show(fragmentManager, "HuanTvUpdateAppDialog")
            // 曝光上报
            UpgradeTips.onUpgradeShow()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val BUNDLE_FROM_HOME_ACTIVITY_INIT = "BUNDLE_FROM_HOME_ACTIVITY_INIT"
        private const val BUNDLE_UPDATE_VERSION_DATA = "BUNDLE_UPDATE_VERSION_DATA"

        /**
         * fromHomeActivityInit defaults to false, so no home refresh is posted unless the caller
         * asks for one.
         */
        fun newInstance(versionInfoRsp: VersionInfoRsp, fromHomeActivityInit: Boolean = false) = UpdateAppDialog()
            .apply {
                arguments = Bundle().apply {
                    putString(BUNDLE_UPDATE_VERSION_DATA, GsonUtils.toJson(versionInfoRsp))
                    putBoolean(BUNDLE_FROM_HOME_ACTIVITY_INIT, fromHomeActivityInit)
                }
            }
    }
}
