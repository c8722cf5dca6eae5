/*
 * Shows an app upgrade prompt built from a VersionInfoRsp passed in as JSON arguments, with a
 * forced mode that hides the cancel and middle buttons. newInstance sets the force flag, packs the
 * version data and the home-origin flag into the arguments, and attaches the click listener. show
 * then displays the dialog and reports the display to UpgradeTips. The force flag lives in the
 * companion object, is read by onCreateView and the key handler, and is saved with the instance
 * state and restored in onCreateDialog. Update clicks go to the listener, while cancel dismisses
 * and may notify the home screen.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.analytics.UpgradeTips
import app.event.HomeRefreshEvent
import com.blankj.utilcode.util.GsonUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.data.rsp.VersionInfoRsp
import com.veldato.ralnono.widget.ScaleTextView
import com.veldato.ui.widget.dialog.BaseBlurDialogFragment

/**
 * 升级弹窗
 */
class UpdateAppDialog2 : BaseBlurDialogFragment() {

    private var listener: UpdateClickListener? = null

    /**
     * Lazy, so it reads the arguments set in newInstance on first use; a missing value counts as
     * false.
     */
    private val fromHomeInit: Boolean by lazy {
        arguments?.getBoolean("BUNDLE_FROM_HOME_ACTIVITY_INIT") ?: false
    }

    private var dialog: Dialog? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restored here because the dialog is created before onCreateView, which reads the shared
        // flag to choose the buttons.
        if (savedInstanceState != null && savedInstanceState.containsKey("BUNDLE_FORCE_UPDATE")) {
            setForceUpdate(savedInstanceState.getBoolean("BUNDLE_FORCE_UPDATE"))
        }
        val dialog = super.onCreateDialog(savedInstanceState)
        this.dialog = dialog
        dialog.setOnKeyListener { di, keyCode, event ->
            when {
                // Back is matched on the listener's key code and escape on the event's. Only
                // key-down acts. In forced mode the press is routed to the update button and
                // consumed; otherwise it runs the cancel button's handler, dismisses again
                // allowing state loss, and returns false.
                keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE -> {
                    if (event.action != KeyEvent.ACTION_DOWN) {
                        false
                    } else {
                        if (isForceUpdate) {
                            findViewByIdCached<ScaleTextView>(this, R.id.btnRight).callOnClick()
                            true
                        } else {
                            findViewByIdCached<ScaleTextView>(this, R.id.btnLeft).callOnClick()
                            dismissAllowingStateLoss()
                            false
                        }
                    }
                }
                else -> false
            }
        }
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved because the companion flag is not part of the arguments and is lost when the
        // process is recreated.
        outState.putBoolean("BUNDLE_FORCE_UPDATE", isForceUpdate)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = View.inflate(context, R.layout.layout_update_dialog2_real, null)

        if (isForceUpdate) {
            //不可取消
            view.findViewById<ScaleTextView>(R.id.btnLeft).visibility = View.GONE
            view.findViewById<ScaleTextView>(R.id.btnCenter).visibility = View.GONE
            view.findViewById<ScaleTextView>(R.id.btnRight).visibility = View.VISIBLE
            // Focus is requested after layout through post, landing on the update button when
            // forced and on the middle button otherwise.
            view.post {
                focusPrimaryButton(view)
            }
        } else {
            view.post {
                focusSecondaryButton(view)
            }
        }
        with(view) {
            findViewById<ScaleTextView>(R.id.btnLeft).setOnClickListener {
                dismiss()
                // Cancel reports 2 to UpgradeTips, while both update buttons report 1.
                UpgradeTips.onUpgradeClick(2)
                // 从首页初始化弹出时, 取消后通知首页
                if (isFromHomeInit() && HomeActivity.isInitPending()) {
                    EventBusUtils.eventbusPost(HomeRefreshEvent())
                }
            }
            findViewById<ScaleTextView>(R.id.btnCenter).setOnClickListener {
                listener?.onUpdateClick(it, this@UpdateAppDialog2)
                UpgradeTips.onUpgradeClick(1)
            }
            findViewById<ScaleTextView>(R.id.btnRight).setOnClickListener {
                listener?.onUpdateClick(it, this@UpdateAppDialog2)
                UpgradeTips.onUpgradeClick(1)
            }
        }

        // Empty or missing data leaves the layout's text unchanged; otherwise the JSON written in
        // newInstance is parsed back to fill the description and version fields.
        val data = arguments?.getString("BUNDLE_UPDATE_VERSION_DATA", "")
        if (!data.isNullOrEmpty()) {
            val info = GsonUtils.fromJson(data, VersionInfoRsp::class.java)
            view.findViewById<TextView>(R.id.des).text = info.description
            view.findViewById<TextView>(R.id.versionName).text = info.versionCode.toString()
        }

        return view
    }

    fun show(manager: FragmentManager) {
        try {
            val ft = manager.beginTransaction()
            ft.remove(this)
            ft.commitAllowingStateLoss()
            super.show(manager, "UpdateAppDialog")
            // Recorded only after super.show returns without throwing.
            UpgradeTips.onUpgradeShow()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 用于监听点击事件
     * @param clickListener UpdateClickListener
     */
    fun setListener(clickListener: UpdateClickListener?) {
        this.listener = clickListener
    }

    fun isFromHomeInit(): Boolean {
        return fromHomeInit
    }

    fun interface UpdateClickListener {
        fun onUpdateClick(view: View, dialog: UpdateAppDialog2)
    }

    companion object {
        /**
         * Shared by all instances, so the latest setForceUpdate call governs the back-key behavior
         * of every dialog.
         */
        private var isForceUpdate = false


        fun newInstance(
            versionInfoRsp: VersionInfoRsp,
            dialogListener: UpdateClickListener? = null,
            fromHomeInit: Boolean = false
        ): UpdateAppDialog2 {
            return UpdateAppDialog2().apply {
                setForceUpdate(versionInfoRsp.isForceUpdate())
                arguments = Bundle().apply {
                    putString("BUNDLE_UPDATE_VERSION_DATA", GsonUtils.toJson(versionInfoRsp))
                    putBoolean("BUNDLE_FROM_HOME_ACTIVITY_INIT", fromHomeInit)
                }
                setListener(dialogListener)
            }
        }

        /**
         * 是否可以取消弹窗
         * @param forceUpdate 强制更新
         */
        fun setForceUpdate(forceUpdate: Boolean) {
            Companion.isForceUpdate = forceUpdate
        }

        private fun focusPrimaryButton(view: View) {
            view.findViewById<ScaleTextView>(R.id.btnRight).requestFocus()
        }

        private fun focusSecondaryButton(view: View) {
            view.findViewById<ScaleTextView>(R.id.btnCenter).requestFocus()
        }
    }
}
