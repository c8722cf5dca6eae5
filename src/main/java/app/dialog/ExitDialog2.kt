/*
 * Shows a confirm-exit dialog that ends the process when the user confirms. showDialog removes any
 * earlier instance and shows this one, stamping shownAt. Every way out reports getElapsedTime
 * through ExitTipsReporter: the back or escape key, the cancel button and the confirm button.
 * onCreateDialog attaches the key listener and onDismiss detaches it again.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.widget.ScaleTextView
import com.veldato.ui.util.isFinishedOrDestoryed
import com.veldato.ui.widget.dialog.BaseTranslucentDialogFragment

import app.analytics.ExitTipsReporter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.system.exitProcess

class ExitDialog2 : BaseTranslucentDialogFragment() {
    private var dialog: Dialog? = null
    private var shownAt = 0L
    private lateinit var rootView: View

    companion object

    fun showDialog(manager: FragmentManager) {
        this.show(manager)
    }

    /**
     * Milliseconds since show stamped shownAt, on the monotonic elapsedRealtime clock. If show
     * never got that far, shownAt is still 0 and the result is the time since boot.
     */
    fun getElapsedTime(): Long {
        return SystemClock.elapsedRealtime() - this.shownAt
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        this.dialog = dialog
        dialog.setOnKeyListener { iface, keyCode, event ->
            if (keyCode != KeyEvent.KEYCODE_BACK && event.keyCode != KeyEvent.KEYCODE_ESCAPE || event.action != KeyEvent.ACTION_DOWN) {
                false
            } else {
                ExitTipsReporter.reportRemoteBack(this@ExitDialog2.getElapsedTime())
                this@ExitDialog2.dismissAllowingStateLoss()
                true
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = View.inflate(this.context, R.layout.dialog_exit_layout2, null as ViewGroup?)
        rootView = view
        (view.findViewById<ScaleTextView>(R.id.btn_cancel) as ScaleTextView).setOnClickListener {
            onCloseClick(it)
        }
        view.findViewById<ScaleTextView>(R.id.btn_exit).setOnClickListener {
            onConfirmClick(view, it)
        }
        // Posted rather than called directly so focus is requested once the view is attached,
        // making exit the preselected button.
        view.findViewById<ScaleTextView>(R.id.btn_exit).post {
            focusConfirm(view)
        }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (this.dialog != null) {
            this.dialog?.setOnKeyListener(null)
        }
    }

    private fun focusConfirm(v: View) {
        v.findViewById<ScaleTextView>(R.id.btn_exit).requestFocus()
    }

    private fun onCloseClick(v: View) {
        this.dismissAllowingStateLoss()
        ExitTipsReporter.reportCancel(getElapsedTime())
    }

    private fun onConfirmClick(peerView: View, v: View) {
        // Disabling clicks stops a second tap from reporting again and starting another delayed
        // exit during the 500 ms wait.
        peerView.findViewById<ScaleTextView>(R.id.btn_exit).isClickable = false
        ExitTipsReporter.reportSure(getElapsedTime())
        // The fragment's lifecycleScope drops the pending exit if the fragment is destroyed before
        // the delay ends. exitProcess(0) runs only while the host activity is not finished or
        // destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(500)
            val activity = peerView.context as AppCompatActivity
            if (!activity.isFinishedOrDestoryed()) {
                MainApplicationLike.exit()
                GSYVideoManager.releaseAllVideos()
                exitProcess(0)
            }
        }
    }

    private fun show(manager: FragmentManager) {
        try {
            // Removing first lets a repeated call re-add the fragment. On an exception only the
            // stack trace is printed and shownAt keeps its old value.
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            super.show(manager, "ExitDialog")
            shownAt = SystemClock.elapsedRealtime()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
