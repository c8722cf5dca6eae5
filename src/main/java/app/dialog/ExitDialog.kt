/*
 * Shows the exit prompt, reports how the user leaves it, and ends the app process on confirm. show
 * removes this instance from any earlier transaction, shows it and then stamps shownAt.
 * elapsedMillis counts from that stamp, so each cancel, confirm and back report carries the time
 * since showing. showWithImage puts an optional picture URL in the arguments, and onCreateView
 * reads it, falling back to a bundled icon. Back and Escape are handled by a key listener that
 * onCreateDialog installs and onDismiss clears.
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

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import app.analytics.AppLifecycleLogs
import app.analytics.ExitTipsReporter

import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.widget.ScaleTextView
import com.veldato.ralnono.widget.rc.SimpleRcImageView
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.isFinishedOrDestoryed
import com.veldato.ui.widget.dialog.BaseTranslucentDialogFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.system.exitProcess

class ExitDialog : BaseTranslucentDialogFragment() {
    private var contentView: View? = null
    private var shownAt:Long = 0

    fun show(fragmentManager: FragmentManager) {
        try {
            fragmentManager.beginTransaction()
                .remove(this)
                .commit()
            super.show(fragmentManager, ExitDialog::class.java.simpleName)
            shownAt = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showWithImage(fragmentManager: FragmentManager,imgUrl:String?) {
        arguments = Bundle().apply {
            putString(PARAM_PIC,imgUrl)
        }
        show(fragmentManager)
    }

    /**
     * Milliseconds on the monotonic clock since show stamped shownAt. For example, a dialog shown
     * at 10000 and read at 12500 gives 2500.
     */
    private val elapsedMillis:Long
    get() = SystemClock.elapsedRealtime() - shownAt

    private var keyDialog:Dialog? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        fun handleKey(dialog: Dialog, keyCode: Int, event: KeyEvent): Boolean {
            // Back is matched on the keyCode argument and Escape on the event's own key code. Only
            // the down press reports, dismisses and is consumed. The up press and any other key
            // return false and go to the dialog's default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    ExitTipsReporter.reportRemoteBack(elapsedMillis)
                    if (isAdded && dialog.isShowing) {
                        dismissAllowingStateLoss()
                    }
                    return true
                }
            }
            return false
        }

        return super.onCreateDialog(savedInstanceState)
            .apply {
                keyDialog = this
                // handleKey receives this created dialog rather than the listener's dialog
                // argument. Keeping the dialog in keyDialog lets onDismiss remove the listener.
                setOnKeyListener { dialog, keyCode, event ->
                    return@setOnKeyListener handleKey(this, keyCode, event)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return View.inflate(context, R.layout.dialog_exit, null)
                .apply {
                    contentView = this
                    findViewById<ScaleTextView>(R.id.btnCancel).setOnClickListener {
                        if (isAdded) {
                            dismissAllowingStateLoss()
                            ExitTipsReporter.reportCancel(elapsedMillis)
                        }
                    }

                    findViewById<ScaleTextView>(R.id.btnSubmit).setOnClickListener {
                        // Turning off clicks on the button stops a second tap from sending the
                        // reports again and starting another exit.
                        findViewById<ScaleTextView>(R.id.btnSubmit).isClickable = false
                        ExitTipsReporter.reportSure(elapsedMillis)
                        AppLifecycleLogs.reportExit()
                        // Give the report a moment, then close the home screen and end the process
                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                            delay(1000 / 2)
                            withContext(Dispatchers.Main) {
                                // The exit only happens when the dialog's context is a live
                                // HomeActivity; otherwise the coroutine ends and the app keeps
                                // running. The coroutine belongs to the view lifecycle, so
                                // destroying the view during the 500 ms wait cancels the exit.
                                val activity = context as? HomeActivity
                                if (activity != null && !activity.isFinishedOrDestoryed()) {
                                    SpUtils.removeKey("codec_blacklist")
                                    activity.finish()
                                    exitProcess(0)
                                }
                            }
                        }

                    }

                    val imgUrl = arguments?.getString(PARAM_PIC)
                    // A null or empty URL loads the bundled icon_exit_quit drawable. Both branches
                    // pass R.color.black to glideLoad.
                    if (imgUrl.isNullOrEmpty()) {
                        findViewById<SimpleRcImageView>(R.id.image).glideLoad(R.drawable.icon_exit_quit, R.color.black)
                    } else {
                        findViewById<SimpleRcImageView>(R.id.image).glideLoad(imgUrl, R.color.black)
                    }

                }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        keyDialog?.setOnKeyListener(null)
    }

    override fun onResume() {
        super.onResume()
        // This runs on each resume, so returning to a dialog that is still shown reports another
        // show.
        ExitTipsReporter.reportShow()
    }

    companion object {
        const val PARAM_PIC = "PARAM_PIC"
    }
}
